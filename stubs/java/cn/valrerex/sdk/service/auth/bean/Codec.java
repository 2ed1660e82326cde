// Stand-in for the ValreRex SDK's Codec (cn.valrerex.sdk.service.auth.bean): the stream quality
// that a service auth call asks for.
package cn.valrerex.sdk.service.auth.bean;

public enum Codec {
    high
}
