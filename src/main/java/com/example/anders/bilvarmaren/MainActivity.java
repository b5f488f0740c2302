/*
 * Lets the user pick a clock time and a number of minutes on a seek bar, then shows how long
 * remains until a moment derived from both, and that moment's clock time. The seek bar listener,
 * the time picker listener and a repeating countdown timer all call uppdatera to refresh the two
 * text views. The seek bar and picker values are loaded from private preferences in onCreate and
 * saved in onStop. The timer is cancelled in onDestroy.
 */
package com.example.anders.bilvarmaren;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

public class MainActivity extends AppCompatActivity {
    private TimePicker tp;
    private TextView tw,tw4,tw6;
    private SeekBar sb;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tp = findViewById(R.id.timePicker);
        tw = findViewById(R.id.textView);
        tw4 = findViewById(R.id.textView4);
        tw6= findViewById(R.id.textView6);
        sb = findViewById(R.id.seekBar);
        sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
                tw4.setText("Värmningstid: "+Integer.toString(progress)+" minuter.");
                uppdatera(tp.getCurrentHour(), tp.getCurrentMinute());
                // Red rises and green falls by 1.3 per minute of progress, so 0 gives pure green
                // and 100 gives rgb(130,125,0).
                double farg = progress*1.3;
                tw4.setBackgroundColor(Color.rgb((int)farg,255-(int)farg,0));
            }
            @Override
            public void onStartTrackingTouch(SeekBar sb) {    }
            @Override
            public void onStopTrackingTouch(SeekBar sb) {    }
        });

        tp.setIs24HourView(true);
        tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                uppdatera(hourOfDay, minute);
            }
        });
        Toolbar tool = findViewById(R.id.toolbar);
        this.setSupportActionBar(tool);
        // Without saved values the seek bar starts at 120 minutes and the picker at 07:00.
        SharedPreferences settings = MainActivity.this.getSharedPreferences("OPAPREFS",MODE_PRIVATE);
        final int smin = settings.getInt("seekbar",120);
        final int tmin = settings.getInt("minut",0);
        final int thor = settings.getInt("timme",7);
        // Setting the progress fires the seek bar listener, which refreshes using whatever time
        // the picker shows at that moment. The picker setters that follow fire onTimeChanged,
        // which refreshes again with the restored time.
        sb.setProgress(smin);
        tp.setCurrentMinute(tmin);
        tp.setCurrentHour(thor);
        ImageView c=findViewById(R.id.imageView);
        c.setImageResource(R.drawable.liten);
        startanytimer();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
     public void startanytimer(){
         // Ticks every 10 seconds for 2,000,000,000 ms. onFinish starts a new timer, so refreshing
         // continues until onDestroy cancels the current one.
         timer = new CountDownTimer(2000000000, 10000) {
             @Override
             public void onTick(long millisUntilFinished) {
                 uppdatera(tp.getCurrentHour(), tp.getCurrentMinute());
             }
             @Override
             public void onFinish() {
                     startanytimer();
             }
         }.start();
    }
    public void uppdatera(int timme, int minut){
        // Progress below 15 is raised to 15. That setProgress call fires the listener, which calls
        // this method once more with 15 and does not clamp again.
        if(sb.getProgress() < 15) sb.setProgress(15);
        Calendar c = Calendar.getInstance();
        int nt=c.get(Calendar.HOUR_OF_DAY);
        int nm=c.get(Calendar.MINUTE);
        int nu = (nt*60)+nm;
        // Both values are picker minutes plus 180 minus progress. For 07:00 and 120 that is
        // 420+180-120 = 480, which is 08:00.
        int  da = (timme*60)+minut+180-sb.getProgress(),vs = (timme*60)+minut+180-sb.getProgress();
        if(da >= 24*60) da -= 24*60;
        // da is moved to the next day when it falls before now. At 10:00 (600), 480 becomes 1920,
        // so s = 1320 and the text reads 22 hours and 0 minutes. vs is only folded into the day
        // and is used for the clock display.
        if(da < nu) da+= 24*60;
        if(vs >= 24*60) vs -= 24*60;
        int s= da - nu;
        int sa = s/60, am = s - (sa*60), vsa = vs/60, vam = vs - (vsa*60);
        String ut=Integer.toString(sa)+" timmar och "+Integer.toString(am)+" minuter.";
        tw.setText(ut);
        String utt=Integer.toString(vsa);
        // Pads single digits so 8 becomes "08".
        if(utt.length()<2) utt="0"+utt;
        String utm=Integer.toString(vam);
        if(utm.length()<2) utm="0"+utm;
        tw6.setText("Kl "+utt+":"+utm+")");
    }
    public void setPicker(int timme, int minut){
        // Uses a fresh lookup of the picker. Its setters fire the onTimeChanged listener, so the
        // display refreshes.
        TimePicker tp = findViewById(R.id.timePicker);
        tp.setCurrentHour(timme);
        tp.setCurrentMinute(minut);
    }
    public void helpbutton(View view) {
        startActivity(new Intent(getApplicationContext(), Main2.class));
    }
    public void button1(View view) {
        setPicker(7,0);
    }
    public void button2(View view) {
        setPicker(8,0);
    }
    public void button3(View view) {
        setPicker(13,0);
    }
    public void button4(View view) {
        setPicker(14,0);
    }
    protected void onStop(){
        super.onStop();
        SharedPreferences settings = MainActivity.this.getSharedPreferences("OPAPREFS",MODE_PRIVATE);
        SharedPreferences.Editor e=settings.edit();
        e.putInt("seekbar",sb.getProgress());
        e.putInt("minut",tp.getCurrentMinute());
        e.putInt("timme",tp.getCurrentHour());
        // commit writes synchronously before onStop returns.
        e.commit();
    }
    protected void onDestroy(){
        super.onDestroy();
        // Stops the ticks, which would otherwise keep calling uppdatera on this activity's views.
        timer.cancel();
    }
}
