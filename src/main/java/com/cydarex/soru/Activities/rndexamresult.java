package com.cydarex.soru.Activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.cydarex.soru.R;
import com.cydarex.soru.Utils.IntentManager;
import com.cydarex.soru.Utils.PreferencesManager;
import com.cydarex.soru.Utils.TypefaceManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Result screen for a finished random test: score, counts and elapsed time from the launching
 * intent. Nothing is stored or sent, and there is no review, since a random test has no test id.
 */
public class rndexamresult extends AppCompatActivity {

    TextView tv_point,dogru,yanlis,bosum,bitir,saniye,saat,dakika,txt1,txt2,txt3,sorularigor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examresult);

        tv_point =findViewById(R.id.tv_point);
        dogru =findViewById(R.id.dogru);
        yanlis =findViewById(R.id.yanlis);
        bosum =findViewById(R.id.bosum);
        bitir =findViewById(R.id.bitir);
        txt1 =findViewById(R.id.txt1);
        txt2 =findViewById(R.id.txt2);
        txt3 =findViewById(R.id.txt3);
        saniye =findViewById(R.id.saniye);
        saat =findViewById(R.id.saat);
        dakika =findViewById(R.id.dakika);
        sorularigor=findViewById(R.id.sorularigor);

        sorularigor.setVisibility(View.GONE);

        tv_point.setTypeface(TypefaceManager.SemiBold(getApplicationContext()));
        bitir.setTypeface(TypefaceManager.Light(getApplicationContext()),Typeface.BOLD);
        txt1.setTypeface(TypefaceManager.Book(getApplicationContext()));
        txt2.setTypeface(TypefaceManager.Book(getApplicationContext()));
        txt3.setTypeface(TypefaceManager.Book(getApplicationContext()));
        saniye.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        saat.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        dakika.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        dogru.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        yanlis.setTypeface(TypefaceManager.Medium(getApplicationContext()));
        bosum.setTypeface(TypefaceManager.Medium(getApplicationContext()));

        // Ads are added only when the stored "noads" flag is exactly "0".
        String ads = PreferencesManager.getPrefData(getApplicationContext(),"noads");
        if("0".equals(ads)){
            // banner ad
            AdView mAdView = new AdView(this);
            mAdView.setAdSize(AdSize.LARGE_BANNER);
            mAdView.setAdUnitId(getString(R.string.banner));

            FrameLayout layout = findViewById(R.id.adView);
            layout.addView(mAdView);

            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }

        Intent intent =getIntent();
        if(intent.hasExtra("saniye") && intent.hasExtra("ds") && intent.hasExtra("ys") && intent.hasExtra("bos")) {
            String ds = intent.getStringExtra("ds");
            String ys = intent.getStringExtra("ys");
            String bos = intent.getStringExtra("bos");
            try{
                TimeZone tz = TimeZone.getTimeZone("UTC");
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                df.setTimeZone(tz);
                // The seconds are formatted as a UTC clock, so 3725 gives "01:02:05"; the hour
                // field wraps at 24 hours.
                String time = df.format(new Date(Long.parseLong(intent.getStringExtra("saniye"))*1000L));
                String[] splited = time.split(":");

                saat.setText(splited[0]);
                dakika.setText(splited[1]);
                saniye.setText(splited[2]);
            }catch(Exception e){

            }

            int ds2=Integer.parseInt(ds);
            int ys2=Integer.parseInt(ys);
            int bos2=Integer.parseInt(bos);
            int toplam = ds2+ys2+bos2;
            // Percentage of correct answers, integer division; 0 when there were no questions.
            int puan = toplam == 0 ? 0 : (ds2*100)/toplam;

            tv_point.setText(String.valueOf(puan));
            dogru.setText(ds);
            yanlis.setText(ys);
            bosum.setText(bos);
        }

        bitir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.goActivity(rndexamresult.this, random.class);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on the result screen
    }

}
