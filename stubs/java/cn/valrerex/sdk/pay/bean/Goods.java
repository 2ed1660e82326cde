// Stand-in for the ValreRex SDK's Goods bean (cn.valrerex.sdk.pay.bean): the goods that a
// subscribe call names.
package cn.valrerex.sdk.pay.bean;

public class Goods {
    private String id;
    private String type;
    private String resourceId;
    private String name;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getResourceId() {
        return resourceId;
    }

    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public void setName(String name) {
        this.name = name;
    }
}
