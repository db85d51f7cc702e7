package com.global.livevideocall;

import android.os.Bundle;

import androidx.appcompat.app.c;

import com.global.livetalk.livevideocall.randomcall.R;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.e;
import com.google.android.gms.ads.formats.k_2;

public class NativeAdActivity extends c{

    /**
     * Does nothing without a network connection, and any exception during setup is only logged.
     */
    public void loadNativeAd() {
        boolean isNetworkAvailable = Constant.isNetworkAvailable(this);

        if (isNetworkAvailable) {
            try {
                d.a builder = new d.a(this, getResources().getString(R.string.admob_native));

                builder.e(new k_2.a() {
                    @Override
                    public void e(k_2 nativeAd) {

                        // Holds at most one ad: a() is called on the old one before the new one
                        // replaces it in the shared field.
                        k_2 old = Constant.nativeAd;
                        if (old != null) {
                            old.a();
                            Constant.nativeAd = null;
                        }

                        Constant.nativeAd = nativeAd;
                    }
                });

                builder.f(new com.google.android.gms.ads.c() {
                    @Override
                    public void D(int errorCode) {
                    }

                    @Override
                    public void x() {
                        super.x();

                        // Each x() callback starts a further load through this same method.
                        loadNativeAd();
                    }
                });

                builder.a().a(new e.a().d());

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loads only when no ad is already held in Constant.nativeAd, so a second screen reuses
        // the first one's ad.
        if (Constant.isNetworkAvailable(this)) {
            if (Constant.nativeAd == null)
                loadNativeAd();
        }
    }
}
