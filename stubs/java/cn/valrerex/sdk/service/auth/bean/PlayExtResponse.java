// Stand-in for the ValreRex SDK's PlayExtResponse bean (cn.valrerex.sdk.service.auth.bean): the
// play addresses that a service auth call answers with.
package cn.valrerex.sdk.service.auth.bean;

public class PlayExtResponse {
    private String playUrl;
    private String playUrl4Trial;

    public PlayExtResponse(String playUrl, String playUrl4Trial) {
        this.playUrl = playUrl;
        this.playUrl4Trial = playUrl4Trial;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public String getPlayUrl4Trial() {
        return playUrl4Trial;
    }
}
