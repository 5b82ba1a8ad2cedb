// Stand-in for an outside SDK that the main screen calls once at start-up (not served by any
// registry): does nothing.
package vty.hkd;

import android.content.Context;

public class zvs {

	public static void fmglr(Context context) {
	}
}
