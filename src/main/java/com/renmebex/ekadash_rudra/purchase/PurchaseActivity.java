package com.renmebex.ekadash_rudra.purchase;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.renmebex.ekadash_rudra.R;

import billing.BillingService;
import unnamed.AppHelper;

/**
 * Asks the billing service whether the full album is bought and answers AppVersionActivity with
 * result code 5 and purchaseValidate; only a bought album opens there.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setTitle(R.string.purchase_title);
        new AppHelper().setupToolbar(this, R.id.toolbar);

        boolean purchased = BillingService.isPurchased(getString(R.string.premiumBookName));
        ((TextView) findViewById(R.id.txtPurchaseStatus)).setText(purchased ? R.string.purchase_owned : R.string.purchase_not_owned);
        setResult(5, new Intent().putExtra("purchaseValidate", purchased));
        if (purchased) {
            finish();
        }
    }
}
