// Stand-in for the app's Alipay wrapper. Payment is not rebuilt: an order is answered unpaid
// (a Toast says so). Only a test's own call to setPaid(true) makes it answer paid.
package alipay;

import android.app.Activity;
import android.widget.Toast;

public class aliPay {

    private static boolean paid;

    /** 仅供测试调用 */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    public static void EimaliPay(final Activity activity, String subject, String body, String total_fee,
                                 String out_trade_no, String notify_url) {
        final String result = paid ? "支付成功" : "支付失败";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, result, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
