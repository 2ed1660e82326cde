package com.rallerel.imgo.cmyys.weibosdk.codestyle;

/**
 * Shows naming conventions: an m prefix for members, upper-case constants and camel-case
 * parameters. The methods have empty bodies.
 */
public class SampleCode {
    private static final int MSG_AUTH_NONE = 0;  
    private static final int MSG_AUTH_SUCCESS = 1;  
    private static final int MSG_AUTH_FAILED = 2;  
    

    protected Object mObject0; // protected members can be declared like this

    private Object mObject1; // m means member

    private Object mObject2;

    private Object mObject3;

    private Object mObject4;
    
    public static final String ACTION_MAIN = "android.intent.action.MAIN"; // Static constant can be public
    
    // use camel-case for variable naming

    
    public void doSomething(int param1, float param2, String paramXX) {
    }
    
    protected void doSomething() {
    }
    
    private void doSomethingInternal(int param1, float param2) {
    }
}
