/*
 * Runs the premium purchase screen: the buy button starts a StoreBilling purchase, and its
 * listener either records premium in the default shared preferences and closes the screen, or
 * shows the failure message in a dialog. HomeTest.addFolderWithPremium depends on this entry being
 * written before the home screen starts.
 */
package eb.filelock.com.file;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import store.billing.StoreBilling;

/**
 * Premium upgrade bought through the store's billing. A paid purchase stores the mark under
 * "1235JKLJPHM" that the folder and file limits check.
 */
public class InAppTest extends AppCompatActivity {

    /**
     * Package-visible product id passed to StoreBilling.purchase.
     */
    static final String PRODUCT_ID = "premium_upgrade";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_app);
        findViewById(R.id.button_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new StoreBilling().purchase(PRODUCT_ID, new StoreBilling.PurchaseListener() {
                    @Override
                    public void onPurchaseFinished(boolean paid, String message) {
                        if (paid) {
                            SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                            prefEditor.putString("1235JKLJPHM", "ASJBDHBAGASBCUGSVCYUASBCJ");
                            // commit writes synchronously, so the entry is stored before finish()
                            // returns to a screen that may read it.
                            prefEditor.commit();
                            Toast.makeText(InAppTest.this, "Premium unlocked", Toast.LENGTH_LONG).show();
                            finish();
                        } else {
                            AlertDialog.Builder builder1 = new AlertDialog.Builder(InAppTest.this);
                            builder1.setTitle("Purchase failed");
                            // The billing message is shown as it comes; OK only dismisses, leaving
                            // this screen open for another try.
                            builder1.setMessage(message);
                            builder1.setPositiveButton("OK", null);
                            builder1.show();
                        }
                    }
                });
            }
        });
    }
}
