package com.cydarex.soru.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cydarex.soru.Utils.IntentManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Result screen for a finished random test: examresult's screen filled from rndexam's extras
 * (score, counts and elapsed time). Nothing is stored or sent, and there is no review, since a
 * random test has no test id; finishing goes back to random.
 */
public class rndexamresult extends examresult {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // examresult lays out the screen, its fonts and banner; without a "tid" extra it fills in,
        // stores and sends nothing.
        super.onCreate(savedInstanceState);

        // Hidden because a random test has no review.
        sorularigor.setVisibility(View.GONE);

        Intent intent =getIntent();
        // All four extras are needed; if one is missing, the score and time keep the layout's
        // defaults.
        if(intent.hasExtra("saniye") && intent.hasExtra("ds") && intent.hasExtra("ys") && intent.hasExtra("bos")) {
            String ds = intent.getStringExtra("ds");
            String ys = intent.getStringExtra("ys");
            String bos = intent.getStringExtra("bos");
            // A missing or non-numeric "saniye" is caught here and leaves the time fields
            // unchanged.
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

            // Unlike the time, these parses are outside the try, so a non-numeric count throws
            // from onCreate.
            int ds2=Integer.parseInt(ds);
            int ys2=Integer.parseInt(ys);
            int bos2=Integer.parseInt(bos);
            // Example: ds 7, ys 2, bos 1 give toplam 10 and puan 70.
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
                // Replaces this screen with random, so Back does not return to the result.
                IntentManager.goActivity(rndexamresult.this, random.class);
            }
        });

    }

}
