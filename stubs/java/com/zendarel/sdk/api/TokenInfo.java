// Stand-in for the carrier billing SDK's TokenInfo (com.zendarel.sdk.api): only the type, which
// MiguSdk.initializeApp passes on to MiguMainSDK.
package com.zendarel.sdk.api;

import java.io.Serializable;

public class TokenInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
