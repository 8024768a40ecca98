// Stand-in for the Wi-Fi book transfer module: reset() writes to the log.
package cn.wifitransfer;

import android.util.Log;

public class TransferHelper {

    public static void reset() {
        Log.i("TransferHelper", "reset");
    }
}
