// Stand-in for the app's Alipay wrapper. Payment is not rebuilt: every order is answered unpaid
// (a Toast says so).
package alipay;

import android.app.Activity;
import android.widget.Toast;

public class aliPay {

    public static void EimaliPay(final Activity activity, String subject, String body, String total_fee,
                                 String out_trade_no, String notify_url) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
