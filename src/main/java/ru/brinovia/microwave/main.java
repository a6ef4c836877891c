/*
 * Estimates the Wi-Fi radio power around the phone and plots it as a scrolling chart on a
 * logarithmic scale. A receiver registered in onResume turns each set of scan results into scaled
 * milliwatt sums and stores them in the 10-slot ring buffer wifis. A thread started in onCreate
 * redraws the chart bitmap every 200 ms from the latest five slots, while a thread started by
 * initWifi requests a scan every 500 ms. The readings are mapped onto the chart through maxWattK,
 * which is persisted and can be fetched remotely by calibr, and through maxWattKglobal, which
 * appruveMaxWattK sets. Nothing is drawn or stored until finalInit sets init, and both threads
 * exit once onDestroy sets stopIdle.
 */
package ru.brinovia.microwave;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Shader;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

public class main extends Activity implements  View.OnTouchListener, View.OnClickListener  {

    String TAG="djd";
    LinearLayout fon;
    Paint facePaint;
    WifiManager wifi;
    /**
     * Index of the next wifis column the scan receiver writes. It wraps at 10 and is the only
     * value kept across a saved instance state.
     */
    int wifisPosition = 0; 
    /**
     * Ring of the last 10 scans. Row 0 is the scaled total power l1, row 1 is the scaled power of
     * the connected network, and row 2 is the scan result count. The drawing thread zeroes row 2
     * after reading it, so each scan is marked only once.
     */
    float wifis[][] = new float[3][10];
    /**
     * Per-pixel history of the chart with the same three rows as wifis. It is allocated to the
     * chart width on the first draw, and row 2 holds 1 for a column in which a fresh scan arrived.
     */
    float img[][];
    /**
     * Column of img written on the current draw tick. It is advanced after drawing and wraps at
     * imgWidth.
     */
    int imgPosition = 0;
    /**
     * routers is the latest non-zero scan result count, and maxrouters is the largest count seen
     * since the activity was created.
     */
    int routers = 0; 
    int maxrouters = 0;
    /**
     * Number of consecutive draw ticks without a fresh scan. Past 30 ticks (about 6 s at 200 ms
     * each) the Wi-Fi status turns red and the count restarts.
     */
    int nodata = 0;
    /**
     * Number of consecutive scans in which the total power came out below the connected network's
     * power. Past 10 such scans the status shows a yellow warning.
     */
    int strangedata=0;
    /**
     * Factor from scaled readings to chart units. The value 100 means not calibrated: it is the
     * default, the reset value, and the trigger the scan thread checks before requesting
     * calibration.
     */
    double maxWattK = 100;
    /**
     * Display zoom set by appruveMaxWattK. It multiplies both the traces and the grid levels, so
     * changing it shifts the whole picture in log space.
     */
    double maxWattKglobal = 1;
    /**
     * When true the receiver sums every network; when false it keeps only the strongest 2.4 GHz
     * channel. The value is persisted under "paranoik".
     */
    boolean paranoik = true;
    TextView emitters;

    LinearLayout legendLayout;
    LinearLayout legendLayout_; 
    Button button1;
    ImageView infButton1;
    ImageView infButton2;
    ImageView infButton3;
    ImageView infButton4;
    ImageView infButton5;
    ImageView infButton6;
    ImageView infButton7;
    TextView infText1;
    TextView infText2;
    TextView infText3;
    TextView infText4;
    TextView infText6;
    TextView infText6hint; 

    Button button3;
    Button button31;
    LinearLayout infLayout3hint;
    LinearLayout infLayout6hint;
    ImageView pref;
    ImageView tempView;
    
    Bitmap mBitmap;
    Bitmap ramkaBitmap;

    boolean showProgress = false; 
    boolean autoscale = true; 

    /**
     * Incremented only while it is below dataLimit, so starting at 999 it keeps that value.
     */
    int dataok = 999;
    int dataPosition = 0;
    /**
     * Ring of the last dataLimit scaled readings. Because dataPosition wraps at dataLimit, only
     * the first 10 of the 50 slots are ever written.
     */
    float []data = new float[50];
    final int dataLimit = 10;
    float datamaxmax = 0;
    float dataminmin = 100;
    
    BroadcastReceiver receiver;
    BroadcastReceiver br;

    boolean notaskforcalibr = false;
    /**
     * Set once an asking calibration has been started, so that later overloads call calibr(false)
     * instead of asking again. It is cleared again when a calibration request fails or the
     * calibration is reset.
     */
    boolean askforcalibr = false;
    /**
     * Mirrors the persisted "hintK" flag and decides which calibration status finalInit shows.
     */
    boolean kalibrovkaDone = false;
    /**
     * Set at the end of onCreate. It lets onResume run finalInit only after every view and the
     * drawing thread exist.
     */
    boolean preinit = false;
    boolean touched = false;
    
    int dispWidth;
    int dispHeight;
    float dens = 1;
    /**
     * Gate read by the drawing thread and the scan receiver. It is set last in finalInit, after
     * wifi has been assigned.
     */
    boolean init = false;
    boolean jumping = false;
    
    int imgWidth = 0;



   
    /**
     * volatile because the drawing thread and the scan thread poll it to decide when to leave
     * their loops.
     */
    public volatile boolean stopIdle = false;
    float lastX = -1;
    int faza=0;
    int preftouched = 0;
    boolean prefanimated = false;
    int lastWifiState=-100;
    boolean lastWifiStateBlink=false;
    
    private AdView adView;
    /**
     * Launch counter, raised in onCreate whenever "noad" is false. It picks the ad container and
     * controls the paths in checkCounterrr and myClickListenerF.
     */
    int counterrHello4pdaHackers = 0;
    
    int SDK=0;
    
    SharedPreferences prefs;
    
    LinearLayout adL;
    LinearLayout adLparent;
    
    /**
     * Set to the current time plus a grace period: 30 s at creation, 5 s on each touch, and an
     * hour before opening another screen.
     */
    long lastUsed; 


@Override
  public void onCreate(Bundle savedInstanceState) {  
	Log.d(TAG, "microwave2  create, sdk="+Build.VERSION.SDK_INT);
      
        super.onCreate(savedInstanceState);

        // Keeps the display on while this activity is visible, so the chart can be watched without
        // touching the screen.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.main);
        
        SDK = Build.VERSION.SDK_INT;        
        
        prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
        

        // Counts launches only while "noad" is false. The value is written back immediately with
        // commit, so it survives the process being killed.
        if (!prefs.getBoolean("noad", false)){  
        		SharedPreferences.Editor ed = prefs.edit(); 
			counterrHello4pdaHackers=prefs.getInt("counterrHello4pdaHackers",0) +1;
			ed.putInt("counterrHello4pdaHackers",counterrHello4pdaHackers); 
    	    	ed.commit(); 
        }
        
        // Listens for the "microwave2Free" broadcast that checkCounterrr sends. It shows a dialog
        // that cannot be cancelled, whose buttons are handled by myClickListenerF.
        br = new BroadcastReceiver() {                    		 
		    @Override                 
		    public void onReceive(Context context, Intent intent) { 
		    			
			    	AlertDialog.Builder adb = new AlertDialog.Builder(context); 
				adb.setTitle(getResources().getString(R.string.ogranichenie));
				adb.setCancelable(false);

				LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.free, null);   
				adb.setView(view); 

				adb.setPositiveButton("Yes", myClickListenerF);
				adb.setNegativeButton("No", myClickListenerF);

				try {
					adb.create();
					adb.show();
				} catch (Exception e) {
					Log.e(TAG, e.getMessage().toString());
					e.printStackTrace();
				}   		 		     
		    }            
		};
		 
		IntentFilter intFilt = new IntentFilter("microwave2Free");
		registerReceiver(br, intFilt);   

        // Restores the calibration flag, the power mode and the device factor. If maxWattK was
        // never stored it reads 100, the uncalibrated marker.
        kalibrovkaDone = prefs.getBoolean("hintK",false); 
        paranoik = prefs.getBoolean("paranoik",true);
        maxWattK = prefs.getFloat("maxWattK",100);
        
        
        DisplayMetrics metrics = new DisplayMetrics(); 
	getWindowManager().getDefaultDisplay().getMetrics(metrics); 
	dispWidth = metrics.widthPixels;
	dispHeight = metrics.heightPixels;
     
        mBitmap = null;
        ramkaBitmap=null;
        // The texture is tiled with mirroring as the chart background, which the drawing thread
        // paints each tick before anything else.
        Bitmap faceTexture = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.ramkafon);
        BitmapShader paperShader = new BitmapShader(faceTexture, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
        facePaint = new Paint();
        facePaint.setFilterBitmap(true);
        facePaint.setStyle(Style.FILL);
        facePaint.setShader(paperShader);
        
        fon=(LinearLayout) findViewById(R.id.fon);
        tempView=(ImageView) findViewById(R.id.tab1graph);

        // graph takes half the screen, but leaves at least 240px for the rest and is never below 100px
        float scaledPresent = dispHeight*0.5f;
        // For example, with dispHeight 400 half the screen would be 200, but 400 - 240 = 160 is
        // smaller, so the chart gets 160 px.
        float hh = dispHeight-240;
        if ( hh<scaledPresent ){   
		scaledPresent = hh;
		if (scaledPresent<100) scaledPresent = 100;    
	}
        LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int)scaledPresent);        
        tempView.setLayoutParams(imgLP);
 
        
        legendLayout=(LinearLayout) findViewById(R.id.legendLayout);
        // Touching the legend strip toggles the extra legend panel (see onTouch).
        legendLayout.setOnTouchListener(this);
        legendLayout_=(LinearLayout) findViewById(R.id.legendLayout_);
 
    
        button1=(Button) findViewById(R.id.button1);
        
        infButton1=(ImageView) findViewById(R.id.infButton1);
        infButton1.setImageResource(R.drawable.button1r);
        infButton1.setOnTouchListener(this);
        infText1=(TextView) findViewById(R.id.infText1);
        infButton2=(ImageView) findViewById(R.id.infButton2);
        infButton2.setImageResource(R.drawable.button2green);
        infButton2.setOnTouchListener(this);
        infText2=(TextView) findViewById(R.id.infText2);
        infButton3=(ImageView) findViewById(R.id.infButton3);
        infButton3.setImageResource(R.drawable.button1r);
        infButton3.setOnTouchListener(this);
        infText3=(TextView) findViewById(R.id.infText3);
        infLayout3hint=(LinearLayout) findViewById(R.id.infLayout3hint);
        
        button3=(Button) findViewById(R.id.button3);
        button31=(Button) findViewById(R.id.button31); 
        infButton4=(ImageView) findViewById(R.id.infButton4); 
        infButton4.setImageResource(R.drawable.button1g);
        infButton4.setOnTouchListener(this);
        infText4=(TextView) findViewById(R.id.infText4);
        infButton5=(ImageView) findViewById(R.id.infButton5);
        infButton5.setOnTouchListener(this);        
        infButton6=(ImageView) findViewById(R.id.infButton6);
        infButton6.setImageResource(R.drawable.buttontgray); 
        infButton6.setOnTouchListener(this);        
        infText6=(TextView) findViewById(R.id.infText6);
        infLayout6hint=(LinearLayout) findViewById(R.id.infLayout6hint);
        infText6hint=(TextView) findViewById(R.id.infText6hint);
        infButton7=(ImageView) findViewById(R.id.infButton7);
        infButton7.setOnTouchListener(this);
        

        stopIdle  = false;
        // Drawing loop. Every 200 ms, once init is set and the chart view has a measured size, it
        // redraws mBitmap and posts it to the view.
        new Thread(new Runnable() {
		public void run() {
	   		while (true) {
	   		  try {
		          Thread.sleep(200); // ms
			  } catch (InterruptedException e) {
			    e.printStackTrace();
			  }
			  if (init) {
				if (tempView!=null){
					imgWidth=tempView.getWidth();
					int y0 = tempView.getHeight();
					
					if ((imgWidth!=0)&&(y0!=0)){
						// The bitmap and img are created once, from the first non-zero size
						// measured, and keep that size from then on.
						if (mBitmap == null){
							mBitmap = Bitmap.createBitmap(imgWidth, y0, Bitmap.Config.ARGB_4444);                
		                	    		img = new float[3][imgWidth];
						};
						Canvas cv = new Canvas(mBitmap); 
		    		    		cv.setDensity(0);
		    		    		
				    		Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			    		    	tPaint.setColor(Color.rgb(220, 220, 220));
			    		    	tPaint.setStyle(Paint.Style.FILL);
				    		
				    		cv.drawRect(0, 0, mBitmap.getWidth(), mBitmap.getHeight(), facePaint);
				    		
				    		  		
			        		float wifi1 = 0;
			        		float wifi2 = 0;
			        		float wmax = 0;
			        		float router = 0;
						// last 5 scans (ring buffer of 10): the peak for the power, the average for the router
						int wifisPosition_=(wifisPosition+10-1)%10;
						for (int i=0; i<5; i++){
							int ii=(wifisPosition_+10-i)%10;
							wifi1=wifi1+wifis[0][ii];
							if (wifis[0][ii]>wmax) wmax = wifis[0][ii]; 
							wifi2=wifi2+wifis[1][ii];
						};
						// Row 0 ends up as the larger of the average and the peak. For slot values
						// 0, 2, 4, 0 and 0 the average is 1.2, the peak is 4, and 4 is plotted.
						wifi1=wifi1/5;
						if (wmax>wifi1) wifi1 = wmax;
						wifi2=wifi2/5;
						img[0][imgPosition]=wifi1;
				          img[1][imgPosition]=wifi2;
						// The ratio of connected-network power to total power. It is above zero
						// only when a connected network contributed; it is used below only to
						// decide whether the "not connected" text is appended.
						if (wifi1>0) router = wifi2/wifi1;
				          
						// Reads the scan count of the newest slot. Zeroing it after use makes one
						// scan mark a single column, so a missing scan leaves the next column
						// unmarked and raises nodata.
						int routers_ = (int) wifis[2][wifisPosition_]; 
						if (routers_>0){
							routers = routers_;
		    					if (routers>maxrouters) maxrouters = routers;
							img[2][imgPosition]=1;
							wifis[2][wifisPosition_] = 0;
							nodata = 0;
							 
						} else {
							img[2][imgPosition]=0; 
							nodata++;
							
							// setButton1 with state 0 does nothing when the status is already 0,
							// so repeating this every 6 s does not keep reposting the same status.
							if (nodata>30){ 
								nodata=0;
								setButton1(0, getResources().getString(R.string.tab28)); 
							}
						};
				          
				          if (dispWidth < 400) tPaint.setTextSize(7);
				          else tPaint.setTextSize(10);
				
				          // logarithmic scale: five decades over the bitmap height
				          float redLevel = (float) (mBitmap.getHeight() *0.5 - (Math.log10(100*maxWattKglobal)*mBitmap.getHeight()/5.0)); 
				          float greenLevel = (float) (mBitmap.getHeight() *0.5 - (Math.log10(10*maxWattKglobal)*mBitmap.getHeight()/5.0));      
				          float blueLevel = (float) (mBitmap.getHeight() *0.5 - (Math.log10(maxWattKglobal)*mBitmap.getHeight()/5.0));  
				          float yellowLevel = (float) (mBitmap.getHeight() *0.5 - (Math.log10(maxWattKglobal/10)*mBitmap.getHeight()/5.0));  
				          float whiteLevel = (float) (mBitmap.getHeight() *0.5 - (Math.log10(maxWattKglobal/100)*mBitmap.getHeight()/5.0));  

					    	boolean wasmyrouter=false;
						if (router > 0){
							wasmyrouter=true;
						};
					    	
					    	
						// Column i is drawn at x = i + 55, leaving the left 55 px for the labels.
						// With i = 0 it shows the newest column, imgPosition, and older columns
						// follow to the right. ii0 is the column one step older than ii.
						for (int i=0; i<imgWidth - 1 - 55; i++){

		                			int ii=(imgWidth+imgPosition-i)%imgWidth;
		                			int ii0=(imgWidth+imgWidth+imgPosition-i-1)%imgWidth;
		                			
		                			if (img[0][ii]>0){
				            	          
			    		    	          // The bar height uses the same log formula as the grid,
			    		    	          // applied to img[0] * maxWattK * maxWattKglobal. The bar
			    		    	          // turns red once img[0] * maxWattK exceeds 0.9.
			    		    	          float wifi1_ = (float) (mBitmap.getHeight() *0.5 - (Math.log10(img[0][ii]*maxWattK*maxWattKglobal)*mBitmap.getHeight()/5.0));

			    		    	          if (img[0][ii]*maxWattK>0.9) tPaint.setColor(Color.RED);
			                				else tPaint.setColor(Color.GREEN);   
				    		    	          
				    		    	          cv.drawLine(i+55,  mBitmap.getHeight()+5,  i+55,  wifi1_+5,  tPaint);
		                			};
			                			// A yellow segment joins the connected-network power of
			                			// this column to the older column. Values under 0.001
			                			// chart units are skipped, including zero, because
			                			// log10(0) is negative infinity.
			                			double g=Math.log10(img[1][ii]*maxWattK*maxWattKglobal);
			                			if (g>-3){
									double g0=Math.log10(img[1][ii0]*maxWattK*maxWattKglobal);
				                			if (g0>-3){
				                			  
											tPaint.setColor(Color.YELLOW);   
				    		    			          float wifi1_ = (float) (mBitmap.getHeight() *0.5 - (mBitmap.getHeight()*g/5.0));
				    		    			          float wifi0_ = (float) (mBitmap.getHeight() *0.5 - (mBitmap.getHeight()*g0/5.0));
								          
				    		    			          cv.drawLine(i+55+1,  wifi0_+5,  i+55,  wifi1_+5,  tPaint);
				                			
				                			}
			                			}
				    		                			
		                			// Grid levels are drawn as dashes every fourth column. At i =
		                			// 0 the thicker left ticks and the "100mW" to "0.01mW" labels
		                			// are also drawn, with anti-aliasing on only for that part.
		                			if (i%4==0){		                				
		                				tPaint.setColor(Color.RED);
		                				cv.drawLine(i+55,  redLevel+5,  i+55+1,  redLevel+5,  tPaint);
		                				cv.drawLine(i+55,  greenLevel+5,  i+55+1,  greenLevel+5,  tPaint);
		                				cv.drawLine(i+55,  blueLevel+5,  i+55+1,  blueLevel+5,  tPaint);
		                				tPaint.setColor(Color.GREEN);   
				    		    	          cv.drawLine(i+55,  yellowLevel+5,  i+55+1,  yellowLevel+5,  tPaint);
		                				tPaint.setColor(Color.BLUE);   
				    		    	          cv.drawLine(i+55,  whiteLevel+5,  i+55+1,  whiteLevel+5,  tPaint);
		                			
		                				tPaint.setAntiAlias(true);
		                			
			                			tPaint.setColor(Color.RED);
					    		    	    if (i==0){
					    		    	    	cv.drawLine(5,  1+redLevel+5,  5+50,  1+redLevel+5,  tPaint);
					    		    	    	cv.drawLine(5,  2+redLevel+5,  5+50,  2+redLevel+5,  tPaint);
					    		    	    	cv.drawLine(5,  3+redLevel+5,  5+50,  3+redLevel+5,  tPaint);
					    		    	    	tPaint.setColor(Color.WHITE);
					    		    	    	cv.drawText("100mW", 15,  redLevel-1+5, tPaint);
					    		    	    };
					    		    	    
					    		    	    tPaint.setColor(Color.RED);
					    		    	    if (i==0){
					    		    	    	cv.drawLine(5,  5+greenLevel,  5+50,  5+greenLevel,  tPaint);
					    		    	    	cv.drawLine(5,  1+greenLevel+5,  5+50,  1+greenLevel+5,  tPaint);
					    		    	    	tPaint.setColor(Color.WHITE);
					    		    	    	cv.drawText("10mW", 15,  greenLevel-1+5, tPaint);
					    		    	    	
					    		    	    };
					    		    	    
					    		    	    tPaint.setColor(Color.RED);
					    		    	    if (i==0){
					    		    	    	cv.drawLine(5,  5+blueLevel,  5+50,  5+blueLevel,  tPaint);
					    		    	    	tPaint.setColor(Color.WHITE);
					    		    	    	cv.drawText("1mW", 15,  blueLevel-1+5, tPaint);
					    		    	    	
					    		    	    };
					    		    	    
					    		    	    tPaint.setColor(Color.GREEN);
					    		    	    if (i==0){
					    		    	    	cv.drawLine(5,  5+yellowLevel,  5+50,  5+yellowLevel,  tPaint);
					    		    	    	tPaint.setColor(Color.WHITE);
					    		    	    	cv.drawText("0.1mW", 15,  yellowLevel-1+5, tPaint);
					    		    	    	
					    		    	    };
					    		    	    
					    		    	    tPaint.setColor(Color.BLUE);
					    		    	    if (i==0){
					    		    	    	cv.drawLine(5,  5+whiteLevel,  5+50,  5+whiteLevel,  tPaint);
					    		    	    	tPaint.setColor(Color.WHITE);
					    		    	    	cv.drawText("0.01mW", 15,  whiteLevel-1+5, tPaint);
					    		    	    	
					    		    	    };
					    		    	    tPaint.setAntiAlias(false);
		                			}
		                			
		                			// A short dark tick at the bottom marks each column in which a
		                			// fresh scan arrived.
		                			if (img[2][ii]==1){
		                				tPaint.setColor(Color.rgb(10, 10, 10)); 
				    		    	          cv.drawLine(i+55,  mBitmap.getHeight(),  i+55,  mBitmap.getHeight()-3-5,  tPaint );
		                			}
					    	}
				    	

				    		tPaint.setAntiAlias(true);  
				    		if (dispWidth < 400) tPaint.setTextSize(11);
					      	else tPaint.setTextSize(15);
				    		tPaint.setColor(Color.WHITE);
				    		// Status text showing the current and highest network count. The
				    		// snew12 text is added when no connected-network power was present.
				    		String s = getResources().getString(R.string.snew11)+": " + routers + " (max: "+maxrouters+")";  
											    		
				    		if (!wasmyrouter){
				    			s=s+", "+getResources().getString(R.string.snew12);
				    		}
				    			  
				    		cv.drawText(s, mBitmap.getWidth()*0.25f,  mBitmap.getHeight()*0.12f, tPaint);
				   
				    		// The column index advances only after the whole chart is drawn, so
				    		// during the loop imgPosition is still the column just written.
				    		imgPosition++;
				       	 	imgPosition=imgPosition%imgWidth;
					    	      
					    	      // The frame is decoded once and scaled to the view. If memory
					    	      // runs out it falls back to the R.drawable.no image at its own
					    	      // size.
					    	      if (ramkaBitmap==null){
			                        		try {
							        BitmapFactory.Options o2 = new BitmapFactory.Options();
	
								ramkaBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ramka1, o2), tempView.getWidth(), tempView.getHeight(), true)  ;  				    	    	  
					    	        	} catch(OutOfMemoryError  e){
					    	        		ramkaBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.no);
					    	        	}				    	    	        
						      }
					    	      
  		    					cv.drawBitmap(ramkaBitmap, 0, 0, tPaint);
	
						      cv.save(Canvas.ALL_SAVE_FLAG);
						      // Views may only be changed on the UI thread, so the finished bitmap
						      // is handed to tempView through runOnUiThread.
						      runOnUiThread(new Runnable() { 
							  	public void run() {
			    					tempView.setScaleType(ScaleType.CENTER_CROP);
				                		tempView.setImageBitmap(mBitmap);
							  	}
						      
						      });
					      	cv.restore();
					      
			    		}
			          
				}
			  } 
			  
			  if (stopIdle) break;
			  
	   		};
		};
	}).start();		
        
        lastUsed = System.currentTimeMillis()+30000;
        
        // The ad goes into mainLayoutG for the first four counted launches and into mainLayoutG2
        // after that.
        if (!prefs.getBoolean("noad", false)){  
        	adView = new AdView(this);
        	adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        	adView.setAdSize(AdSize.BANNER);
	        
	    	LinearLayout layout;
	    	
	    	if (counterrHello4pdaHackers<5){
	    	    layout = (LinearLayout) findViewById(R.id.mainLayoutG);
	    	} else {
	    		layout = (LinearLayout) findViewById(R.id.mainLayoutG2);
	    	};

         	layout.addView(adView);

         	runOnUiThread(new Runnable() {
      	   public void run() {
         		    	 
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		
         		Log.d(TAG, "main: ad loading..");
      	   }
         	});
		
	}

	// From here onResume, which runs after onCreate, may call finalInit.
	preinit = true;
	Log.d(TAG, "microwave2 created");
	 
 } 



/**
 * Brings the status rows to their starting state, with the calibration row depending on
 * kalibrovkaDone, and then starts Wi-Fi handling. init is set last so that the drawing thread and
 * the receiver only begin once wifi exists.
 */
void finalInit()  {

	appruveMaxWattK(0);		        
	setLegend(false);
 	setButton1(0, getResources().getString(R.string.snew13));    
        setButton2(true); 
        if (kalibrovkaDone) setButton3(2, getResources().getString(R.string.snew14), false);
        else setButton3(0,  getResources().getString(R.string.snew15), true);
        setButton4(paranoik);
        setButton6(false);
	
        initWifi();
		
	init=true;
	
	
}



/**
 * Returns false, and broadcasts "microwave2Free" to raise the dialog, only when
 * counterrHello4pdaHackers is at least 5 and "noad" is true; in every other case it returns true.
 * Callers open screens or run finalInit only on true.
 */
boolean checkCounterrr()  	{
		if ( (counterrHello4pdaHackers>=5)&&(prefs.getBoolean("noad", false)))  {
			sendBroadcast(new Intent("microwave2Free"));
			return false;
		}
	return true;
}



/**
 * Posted to the UI thread because callers may be running on the background threads.
 */
void setLegend(final boolean state)  	{
	runOnUiThread(new Runnable() { 
	   	public void run() {
	    		if (state) legendLayout_.setVisibility(LinearLayout.VISIBLE);
		 	else legendLayout_.setVisibility(LinearLayout.GONE); 
	   	}
	});
}

/**
 * States 0 and 1 return early when equal to lastWifiState, so a second setButton1(0, ...) keeps
 * the old text even if msg differs. State 2 alternates between two green icons on every call,
 * which makes the icon blink once per scan. Any other state shows yellow.
 */
void setButton1(int state, final String msg)  	{
	final int iconId;
	switch (state){
	 case 0:if (lastWifiState!=state){
		 	iconId=getResources().getIdentifier("button1r", "drawable", getPackageName());
		}
		else return;
		break;
	 case 1: if (lastWifiState!=state){
			iconId=getResources().getIdentifier("button1y", "drawable", getPackageName());
		}
		else return;
		break;
	case 2: lastWifiStateBlink = !lastWifiStateBlink;
			if (lastWifiStateBlink) iconId=getResources().getIdentifier("button1g", "drawable", getPackageName());
			else iconId=getResources().getIdentifier("button1gl", "drawable", getPackageName());
			break;
	 default: iconId=getResources().getIdentifier("button1y", "drawable", getPackageName());
	}
    	runOnUiThread(new Runnable() {
	   	public void run() {
			infButton1.setImageResource(iconId);
			infText1.setText(msg);
	   	}
	}); 
	
	// Recorded after the post, so the early return for states 0 and 1 compares against the state
	// last shown.
	lastWifiState=state;
}				  

/**
 * Shows the autoscale state: green with snew16 when on, gray with snew17 when off.
 */
void setButton2(final boolean state)  {final int iconId;final String msg;
    if (state){
	iconId=getResources().getIdentifier("button2green", "drawable", getPackageName());
	msg=getResources().getString(R.string.snew16);
    }
    else {
	iconId=getResources().getIdentifier("button2gray", "drawable", getPackageName());
	msg=getResources().getString(R.string.snew17);
    }
    runOnUiThread(new Runnable() {
	public void run() {
    	    infButton2.setImageResource(iconId);
    	    infText2.setText(msg);
		}
    }); 
}

/**
 * Calibration status: 0 is red, 1 is yellow, 2 is green, and any other value is yellow. showhint
 * shows or hides the hint row below it.
 */
void setButton3(int state, final String msg, final boolean showhint)  {final int iconId;
	switch (state){
	case 0: iconId=getResources().getIdentifier("button1r", "drawable", getPackageName());
		break;
	case 1: iconId=getResources().getIdentifier("button1y", "drawable", getPackageName());
		break;
	case 2: iconId=getResources().getIdentifier("button1g", "drawable", getPackageName());
		 break;
	default: iconId=getResources().getIdentifier("button1y", "drawable", getPackageName());
	}
	
    	runOnUiThread(new Runnable() {
	   	public void run() {
			infButton3.setImageResource(iconId);
    	    			infText3.setText(msg);
    	    			if (showhint) infLayout3hint.setVisibility(LinearLayout.VISIBLE);
    	    			else infLayout3hint.setVisibility(LinearLayout.GONE);
			
	   	}
	}); 
}	


void setButton4(final boolean state)  {final int iconId; final String msg;
    if (state){
	iconId=getResources().getIdentifier("button1g", "drawable", getPackageName());
	msg=getResources().getString(R.string.snew18);
    }
    else {
	iconId=getResources().getIdentifier("button2gray", "drawable", getPackageName());
	msg=getResources().getString(R.string.snew19);
    }
    // Persists the field paranoik rather than the parameter. This holds only because every caller
    // passes paranoik itself.
    SharedPreferences.Editor ed = prefs.edit(); 
        ed.putBoolean("paranoik", paranoik); 
	ed.commit(); 
	
    runOnUiThread(new Runnable() {
	public void run() {
			infButton4.setImageResource(iconId);
    	    			infText4.setText(msg);
		}
	}); 
}

/**
 * Chooses the device class from maxWattK * 100000. For example, 0.001 gives 100, which is green;
 * 0.5 gives 50000, which is yellow; the uncalibrated 100 gives 10^7, which is red. With showhint
 * the hint row toggles on each call; otherwise it is hidden.
 */
void setButton6(final boolean showhint)  {
    float kk = (float)maxWattK*100000f;
    final int iconId;final String msg; final String hintmsg;
    if (kk<200){
	iconId=getResources().getIdentifier("buttontg", "drawable", getPackageName());
	msg=getResources().getString(R.string.snew20);
	hintmsg=getResources().getString(R.string.snew21);
    }
    else if  (kk<100000){
    		iconId=getResources().getIdentifier("buttonty", "drawable", getPackageName());
    		msg=getResources().getString(R.string.snew22); 
    		hintmsg=getResources().getString(R.string.snew23);
    } else{
    		iconId=getResources().getIdentifier("buttontr", "drawable", getPackageName());
    		msg=getResources().getString(R.string.snew24);
    		hintmsg=getResources().getString(R.string.snew25);
    }
 
    runOnUiThread(new Runnable() {
	public void run() {
    	    		infButton6.setImageResource(iconId);
    	    		infText6.setText(msg); 

    	    		infText6hint.setText(hintmsg); 
    	    		if (showhint){
					if (infLayout6hint.getVisibility() == LinearLayout.VISIBLE) infLayout6hint.setVisibility(LinearLayout.GONE);
					else infLayout6hint.setVisibility(LinearLayout.VISIBLE);
    	    		}
    	    		else {
    	    			infLayout6hint.setVisibility(LinearLayout.GONE);
    	    		}; 
		}
	}); 
}

/**
 * If Wi-Fi is off and not already turning on, the user is asked whether to enable it. In every
 * case the scan thread is then started.
 */
void initWifi()  {
	wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
	if (!wifi.isWifiEnabled()){ 
		if ( wifi.getWifiState()  != WifiManager.WIFI_STATE_ENABLING) {
			new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.snew48)).setMessage(getResources().getString(R.string.snew49))
				 .setNegativeButton("No", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {
						setButton1(1, getResources().getString(R.string.snew29));   				
					 }
		    		 })
		    		 .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		    			 public void onClick(DialogInterface dialog, int whichButton) {
		    				 	setButton1(1, getResources().getString(R.string.snew28));	
	    						wifi.setWifiEnabled(true);    		    	            	
		    			 }
		    		 }).create().show();
	
		} else setButton1(1, getResources().getString(R.string.snew29)); 
	}
	else { 
		setButton1(0, getResources().getString(R.string.snew30));  
	}
	// Scan loop. Every 500 ms it requests a scan while Wi-Fi is enabled. The first time it finds
	// maxWattK at exactly 100, it changes it to 101 so that calibr runs only once. With
	// askforcalibr still false that call asks the server for a value.
	new Thread(new Runnable() {
		 public void run() {
	   		while (true) {
	   			if (wifi.isWifiEnabled() && wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED) {
		   			wifi.startScan();
		   			if (maxWattK == 100){
		   				maxWattK = 101;
			   	        	calibr(!askforcalibr);    	
	   	        		}       
                    	    	}
                	    	else  setButton1(0, getResources().getString(R.string.snew31)); 
	   		 	try {
	          			Thread.sleep(500);
			 	} catch (InterruptedException e) {
			 	    e.printStackTrace();
			    	}     
	   			if (stopIdle) break;
	   		};
		};
	}).start();	
	
} 



  
  
/**
 * Sets the display zoom. A negative l1 or autoscale off gives 1. With autoscale on, l1 = 0 gives
 * 10 / maxWattK, for example 0.1 when maxWattK is 100. Otherwise the zoom depends on the range of
 * maxWattK: with l1 = 50 and maxWattK = 0.5 it is 100 / 50 = 2.
 */
void appruveMaxWattK(double l1) { 
   maxWattKglobal = 1; 
   if (l1<0) return;
   if (autoscale){
	if (l1!=0){  
		if (maxWattK<0.001) maxWattKglobal = 1000/l1;
		else if (maxWattK>1) maxWattKglobal = 1/l1;  
		else maxWattKglobal = 100/l1; 
	}
	else maxWattKglobal = 10/maxWattK;   
   } 
}


/**
 * Runs the calibration exchange on a new thread. The query carries the encoded model, brand and
 * device. With ask set it requests a value; otherwise it sends the current factor as e = maxWattK
 * * 100000 and ignores the reply. It is refused when wifi is missing or disabled, or when ask and
 * notaskforcalibr are both true.
 */
void calibr(final boolean ask) {

		setButton3(1, getResources().getString(R.string.snew32), true);  	
		if (wifi==null) {
			setButton3(0, getResources().getString(R.string.snew33), false);
		} else if ((!wifi.isWifiEnabled())||(ask&&notaskforcalibr)){
			setButton3(0, getResources().getString(R.string.snew34), false);
		} else { 
			setButton6(false);
			 new Thread(new Runnable() {
				public void run() {
					String s = "MODEL="+URLEncoder.encode(Build.MODEL) +"&"; 
					if (ask) {
						setButton3(1, getResources().getString(R.string.snew35), true);
						s = s + "ask=1";
					}
					else {
						s = s + "e="+(float)(maxWattK*100000);	
					};
					 
					s = s + "&BRAND="+URLEncoder.encode(Build.BRAND)+"&DEVICE="+URLEncoder.encode(Build.DEVICE) ;
					s = s + "&version=3";
					 
					try {
	        					URL url = new URL("http://calibration.example/microwave/getCalibr.php?"+s);
					    	    	URLConnection conn = url.openConnection();
					    	    	BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				      	
					    	    	float e = 0;
					    	    	if (ask){
							        
							        String line;
							        
							        // the answer is the first non-zero number enclosed in <...>
							        while ((line = rd.readLine()) != null){
			    			    		String s1="";
			    			    		if (line.length()>0){
			    			    		    	int ii = line.indexOf("<");
			    			    		    	if (ii>=0){
			    							    	s1 = line.substring(ii+1).trim();
			    								    	ii = s1.indexOf(">");
			    								    	if (ii>0){
			    									    	s1 = s1.substring(0,ii).trim();
			    								    	}
			    				    		}
			    				    	};
			    				    		
			    				   	if (!s1.equalsIgnoreCase("")) try { e=Float.parseFloat(s1); } catch (NumberFormatException x) {}
							
			    				   	        if (e!=0) break;
							        }
							        rd.close();
							        
							        // A reply with no usable number leaves the calibration state
							        // untouched and shows the yellow snew36 status.
							        if (e==0){
							    	    	setButton3(1, getResources().getString(R.string.snew36), true);
							        	return;
								}
							    
							    	// Inverse of the scaling used for the e parameter: 1234
							    	// becomes maxWattK 0.01234. The value is then persisted
							    	// together with the "hintK" flag.
							    	maxWattK = e/100000f;
							    	kalibrovkaDone = true; 
							    	appruveMaxWattK(0);		
					        		setButton6(false);
					        		
					        		SharedPreferences.Editor ed = prefs.edit(); 

					        		ed.putBoolean("hintK",true); 
			            	    	    	ed.putFloat("maxWattK",(float) maxWattK); 
			            	    	    	ed.commit();
			            	    	    	setButton3(2, getResources().getString(R.string.snew37)+" ("+Build.MODEL+" "+Build.BRAND+")", false);
							} else rd.close();
						} catch (MalformedURLException e) {
							// On a network failure askforcalibr is cleared, so the next overload
							// in the receiver asks the server again.
							setButton3(1, getResources().getString(R.string.snew38), true);
							
							if (askforcalibr) { 
								askforcalibr=false;	   
		    					}
							e.printStackTrace();
						} catch (IOException e) {
							setButton3(1, getResources().getString(R.string.snew38), true);
							if (askforcalibr) { 
								askforcalibr=false;	    	
	    						}
							e.printStackTrace();
						}
				}
			}).start();		
			
		}		
}


/**
 * Converts density-independent units to pixels. For example, 10 dp at density 2 gives 20 px.
 */
private int getPixels(int dipValue) {
	return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources().getDisplayMetrics());
}

 
/**
 * button3 asks for confirmation, answered by myClickListenerD. button31 requests a calibration
 * from the server. button1 opens the tabs screen only when checkCounterrr allows it.
 */
@Override
public void onClick(View v) {
	if (v==button3){ 

		AlertDialog.Builder adb = new AlertDialog.Builder(this); 
		adb.setTitle(getResources().getString(R.string.snew41));

		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.confirm, null);   
		adb.setView(view); 

		adb.setPositiveButton("Yes", myClickListenerD);
		adb.setNegativeButton("No", myClickListenerD);


		adb.create();
		adb.show();


	} else if (v==button31){
  		askforcalibr= true;
		calibr(true);  
	} else if ((v==button1)&&(checkCounterrr())){
            		Intent intentF = new Intent(getApplicationContext(), tabs.class);
                 	intentF.addFlags(
                	   Intent.FLAG_ACTIVITY_NO_HISTORY
                	   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                	   startActivity(intentF);
        }

}


/**
 * Only a release (ACTION_UP or ACTION_POINTER_UP) sets touchedup, and each view block below acts
 * on that alone. Returning true consumes ACTION_DOWN, which Android requires for the later
 * ACTION_UP to reach this listener.
 */
public boolean onTouch(View v, MotionEvent event) {
	
	lastUsed = System.currentTimeMillis()+5000;

	boolean touchedup = false;
	
	int action = event.getAction();
	    switch (action & MotionEvent.ACTION_MASK) { 
		
		case MotionEvent.ACTION_POINTER_DOWN:
			if (!touched){
			        int pointerIndex = (action & MotionEvent.ACTION_POINTER_ID_MASK)
			            >> MotionEvent.ACTION_POINTER_ID_SHIFT;
	
				float X = event.getX(pointerIndex); 
				float Y = event.getY(pointerIndex);
				 
				// getX on a view exists from API 11. The offset turns the coordinates into the
				// parent's frame for any view other than fon.
				if ((v!=fon)&&(SDK>10)){
					X=X+v.getX();
					Y=Y+v.getY();
				};
				
				 touched = true;
				 
			}		
		break;
		case MotionEvent.ACTION_POINTER_UP:
			 touched = false; 
			 touchedup = true;
		break;		
		case MotionEvent.ACTION_DOWN:			
			 if (!touched){
				float X = event.getX(); 
				float Y = event.getY();
			
				if ((v!=fon)&&(SDK>10)){
					X=X+v.getX();
					Y=Y+v.getY();
				};
				 touched = true;
			 }
		break;
		case MotionEvent.ACTION_UP: 
			touched = false; 
			touchedup = true;
		break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		break;
	    }


	// The legend is registered only on legendLayout, and each release there flips the visibility
	// of legendLayout_.
	if ((v==legendLayout)||(v==legendLayout_)){
			if (touchedup){

				if ((legendLayout_.getVisibility() == LinearLayout.GONE)){
					setLegend(true);	
				} 
				else {
					setLegend(false);

				}         
			}     
	}

	 
        if (v==infButton1){
            if (touchedup){
            	
            	// Property animators need API 11. Each pulse scales the button to 0.8 and back,
            	// taking 100 ms each way because one reversed repeat is set.
            	if (SDK>10){
	            	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
	            	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
	      
	  	    		AnimatorSet animSetH1 = new AnimatorSet();
	
	          		animSetH1.play(animH1).with(animH2);
	          		
	          	 	animH1.setRepeatCount(1);
	            		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
	      		
	            		animH2.setRepeatCount(1);
	            		animH2.setRepeatMode(ValueAnimator.REVERSE);
	            		
	            	        animSetH1.addListener(new AnimatorListener() {
	            	            public void onAnimationCancel(Animator arg0) {}
	                            public void onAnimationEnd(Animator arg0) {
	
	                            };
	                            public void onAnimationRepeat(Animator arg0) {}
	                            public void onAnimationStart(Animator arg0) {}  
	                        });
	        		prefanimated = true;
	        		animSetH1.setDuration(100).start();
            	};
                // Turning Wi-Fi off and straight back on restarts it. The status shows yellow with
                // snew39 until scans arrive again.
                if (wifi!=null){
                		setButton1(1, getResources().getString(R.string.snew39));
                    		wifi.setWifiEnabled(false);
                    		wifi.setWifiEnabled(true);
                }
            }
        };        	
               	
        if (v==infButton2){
            if (touchedup){

 
            	if (SDK>10){
	            	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
	            	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
	      
	  	    		AnimatorSet animSetH1 = new AnimatorSet();
	
	          		animSetH1.play(animH1).with(animH2);
	          		
	          	 	animH1.setRepeatCount(1);
	            		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
	      		
	            		animH2.setRepeatCount(1);
	            		animH2.setRepeatMode(ValueAnimator.REVERSE);
	            		
	            	        animSetH1.addListener(new AnimatorListener() {
	            	            public void onAnimationCancel(Animator arg0) {}
	                            public void onAnimationEnd(Animator arg0) {
	
	                            };
	                            public void onAnimationRepeat(Animator arg0) {}
	                            public void onAnimationStart(Animator arg0) {}  
	                        });
	        		prefanimated = true;
	        		animSetH1.setDuration(100).start();
            	};     	    	    
        	    	    	    
        		// With autoscale off, the receiver passes -1 to appruveMaxWattK, which pins the
        		// zoom at 1.
        		autoscale= !autoscale;
        		setButton2(autoscale); 	
       			        	
            }
        };
       	
	if (v==infButton3){
		if (touchedup){
	     		
	        	if (SDK>10){
		        	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
		        	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
		  
			    	AnimatorSet animSetH1 = new AnimatorSet();
	
	        		animSetH1.play(animH1).with(animH2);
	        		
	        	 	animH1.setRepeatCount(1);
	        		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
			
				animH2.setRepeatCount(1);
				animH2.setRepeatMode(ValueAnimator.REVERSE);
				
	            	    	        animSetH1.addListener(new AnimatorListener() {
	            		            public void onAnimationCancel(Animator arg0) {}
	                            	    public void onAnimationEnd(Animator arg0) {
	            
	                            	    };
	                            	    public void onAnimationRepeat(Animator arg0) {}
	                            	    public void onAnimationStart(Animator arg0) {}  
	            	    	        });
	        		prefanimated = true;
	        		animSetH1.setDuration(100).start();
	        	};
	        
	        	// Asks whether to reset the calibration; the answer is handled by
	        	// myClickListenerE.
	        	AlertDialog.Builder adb = new AlertDialog.Builder(this); 
			adb.setTitle(getResources().getString(R.string.tab38));

			LinearLayout view2 = (LinearLayout) getLayoutInflater().inflate(R.layout.confirm, null);   
			adb.setView(view2); 

			adb.setPositiveButton("Yes", myClickListenerE);
			adb.setNegativeButton("No", myClickListenerE);

  
			adb.create();
			adb.show(); 

       			        	
       		}
       	};
      
       	
       	if (v==infButton4){
            if (touchedup){

            	if (SDK>10){
	            	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
	            	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
	      
	        		AnimatorSet animSetH1 = new AnimatorSet();
	
	        		animSetH1.play(animH1).with(animH2);
	        		
	        		animH1.setRepeatCount(1);
	        		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
	    		
	        		animH2.setRepeatCount(1);
	        		animH2.setRepeatMode(ValueAnimator.REVERSE);
	
	        		animSetH1.setDuration(100).start();
            	};     	    	    
        	    	    	    
        		// setButton4 also persists the new mode. A toast appears when switching to the
        		// single strongest-channel mode.
        		paranoik= !paranoik;
        		setButton4(paranoik); 	
        		
        		if (!paranoik){
	        		Toast.makeText(this.getApplicationContext(), getResources().getString(R.string.snew40), Toast.LENGTH_SHORT).show();
        		}
        			        	
       		}
      	}; 
      	
       	if (v==infButton5){
            if (touchedup){

            	if (SDK>10){
	            	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
	            	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
	      
	        		AnimatorSet animSetH1 = new AnimatorSet();
	
	        		animSetH1.play(animH1).with(animH2);
	        		
	        		animH1.setRepeatCount(1);
	        		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
	    		
	        		animH2.setRepeatCount(1);
	        		animH2.setRepeatMode(ValueAnimator.REVERSE);
	
	        		animSetH1.setDuration(100).start();
            	};     	    	    
               	   
            	    	    // Pushes lastUsed an hour ahead before the settings screen covers this
            	    	    // one.
            	    	    lastUsed = System.currentTimeMillis()+3600000;
          	        		Intent intentP = new Intent(getApplicationContext(), pref.class);
          	            	startActivity(intentP); 
            		
            }
      	};
      	
      	if (v==infButton6){
            if (touchedup){

            	if (SDK>10){
	            	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
	            	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
	      
	        		AnimatorSet animSetH1 = new AnimatorSet();
	
	        		animSetH1.play(animH1).with(animH2);
	        		
	        		animH1.setRepeatCount(1);
	        		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
	    		
	        		animH2.setRepeatCount(1);
	        		animH2.setRepeatMode(ValueAnimator.REVERSE);
	
	        		animSetH1.setDuration(100).start();
            	};     	    	    
  
        			        	// Refreshes the device class row and toggles its hint each time it
        			        	// is released.
        			        	setButton6(true);
        			        	
       		}
      	};
       	
       	if (v==infButton7){
            if (touchedup){

            	if (SDK>10){
	            	ObjectAnimator animH1=ObjectAnimator.ofFloat(v, "scaleX", 1 , 0.8f);
	            	ObjectAnimator animH2=ObjectAnimator.ofFloat(v, "scaleY", 1 , 0.8f);
	      
	        		AnimatorSet animSetH1 = new AnimatorSet();
	
	        		animSetH1.play(animH1).with(animH2);
	        		
	        		animH1.setRepeatCount(1);
	        		animH1.setRepeatMode(ValueAnimator.REVERSE);
	 
	    		
	        		animH2.setRepeatCount(1);
	        		animH2.setRepeatMode(ValueAnimator.REVERSE);
	
	        		animSetH1.setDuration(100).start();
            	};     	    	    
               	   
            	    	    // Pushes lastUsed an hour ahead, as for infButton5, and opens the tabs
            	    	    // screen only when checkCounterrr returns true.
            	    	    lastUsed = System.currentTimeMillis()+3600000;
            	    	    if (checkCounterrr()){
          	        		Intent intentF = new Intent(getApplicationContext(), tabs.class);
          	        		intentF.addFlags(
          	        		  Intent.FLAG_ACTIVITY_NO_HISTORY
          	        		  | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          	            	startActivity(intentF); 
        	    			}
            		
            }
        };
	
	return true; 
  }


/**
 * Yes puts the device factor back to the uncalibrated 100 and clears "hintK". The scan thread then
 * finds 100 again and starts a new calibration; meanwhile the zoom becomes 10 / 100 = 0.1.
 */
OnClickListener myClickListenerE = new OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
	switch (which) {
		case Dialog.BUTTON_POSITIVE: //yes
			maxWattK=100;
			SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean("hintK",false); 
				ed.putFloat("maxWattK",(float) maxWattK); 
	    			ed.commit();
        			appruveMaxWattK(0f);	
        			askforcalibr=false;		
        			kalibrovkaDone = false;
	    			break;
		case Dialog.BUTTON_NEGATIVE: //no
	    			break;
		case Dialog.BUTTON_NEUTRAL:
	    			break;
	}
    }
	};

/**
 * Yes marks calibration as done without fetching anything. Setting askforcalibr means the next
 * overload calls calibr(false), which sends the measured factor instead of asking for one.
 */
OnClickListener myClickListenerD = new OnClickListener() {
	public void onClick(DialogInterface dialog, int which) {
	switch (which) {
	case Dialog.BUTTON_POSITIVE: //yes
			askforcalibr= true;
			kalibrovkaDone = true;
			SharedPreferences.Editor ed = prefs.edit(); 
				ed.putBoolean("hintK",true); 
	    			ed.commit();
	    			setButton3(2, getResources().getString(R.string.snew42), false);
	    			break;
	case Dialog.BUTTON_NEGATIVE: //no
	    			break;
	case Dialog.BUTTON_NEUTRAL:
	    			break;
	}
    }
	};

/**
 * Yes opens the settings screen with the extra "pay" set to 1. For the neutral or negative answer,
 * a counter below 10 is reset to 0 and initialisation goes on. Otherwise a toast is shown, the ad
 * screen opens and this activity finishes.
 */
OnClickListener myClickListenerF = new OnClickListener() {
    	public void onClick(DialogInterface dialog, int which) {
        	switch (which) {
		case Dialog.BUTTON_POSITIVE: //wants buy 
	    		Intent intentP = new Intent(getApplicationContext(), pref.class);
	    		intentP.putExtra("pay", 1);
		    	startActivity(intentP); 
		    	
	    			break;
		case Dialog.BUTTON_NEUTRAL:
				Log.d(TAG,"Dialog.BUTTON_NEUTRAL");
				// falls through to the "no" handling
		case Dialog.BUTTON_NEGATIVE: //no
				if (counterrHello4pdaHackers<10){
					counterrHello4pdaHackers =0;
					finalInit();
	            }
	            	else { 
				Toast.makeText(main.this.getApplicationContext(), getResources().getString(R.string.snew45), Toast.LENGTH_LONG).show(); 
	            	
		            	Intent intentP2 = new Intent(getApplicationContext(), ad.class);
		                intentP2.addFlags(
		                Intent.FLAG_ACTIVITY_NO_HISTORY
		                | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		                startActivity(intentP2);
		                finish();
            			}
	    			break;
        	}
    	}
	};


/**
 * Out-of-range values of preftouched fall back to 0, so the name is always one of pref0 to pref3.
 * The status icon is yellow for 1, green for 2, and red for every other value.
 */
void setPrefIcon(){
	if ((preftouched<0)||(preftouched>3)) preftouched = 0;
	String prefName="pref"+preftouched;
	
	int rawId = getResources().getIdentifier(prefName, "drawable", getPackageName()); 
	pref.setImageResource(rawId); 


	switch (preftouched){
		case 1: rawId = getResources().getIdentifier("button1y", "drawable", getPackageName());
			break; 
		case 2: rawId = getResources().getIdentifier("button1g", "drawable", getPackageName());
			break;
		default: rawId = getResources().getIdentifier("button1r", "drawable", getPackageName());
			break; 
	}
	infButton1.setImageResource(rawId);

	infText1.setText("Wi-fi in state "+preftouched);
}



  
@Override
protected void onPause() { 
    // The receiver object is kept after it is unregistered, so the next onResume registers the
    // same instance again.
    if (receiver!=null) unregisterReceiver(receiver);
    super.onPause();  
	
}
  
    @Override
    public void onResume() {
	
	    // finalInit runs once, on the first resume after onCreate, and only if checkCounterrr
	    // allows. Otherwise the dialog raised by the broadcast decides.
	    if (!init ){
		    if (preinit){ 
			    if (checkCounterrr()){
				finalInit();
			    }
		    }
		}
    	 
    	    if (receiver==null) receiver=new BroadcastReceiver(){

    		public void onReceive(Context context, Intent intent) {
    		    // Scans delivered before init, or after stopIdle is set, are ignored.
    		    if ((!init )||(stopIdle)) {
    			return;
    		    }   
    		    
    		    setButton1(2, getResources().getString(R.string.snew26)); 

    		    
    		    List<ScanResult> wifiList = null;
    		    try {
    			// Any exception leaves wifiList null, and the whole update is then skipped.
    			wifiList = wifi.getScanResults();
    		    } catch (Exception e) {} 
    		    
    		    if (wifiList!=null ){
        			float l2 = 0;
        			if (wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED ){
            			        WifiInfo wifiInfo = wifi.getConnectionInfo() ;
            			        // For example, an RSSI of -55 dBm gives -55 / 10 = -5 in integer
            			        // division, so l2 is 1e-5 mW.
            			        int rssiConnectedDbm = wifiInfo.getRssi() ;
        				// dBm to mW, in whole 10 dB steps
        				l2 = (float) (Math.pow(10, rssiConnectedDbm/10));
        			} 
    		    	float l1 = 0;
    		    	float []ll = new float[15];
    		    	int i;
         	    	for (i =0; i <wifiList.size(); i++) {
        			    ScanResult scanResult = wifiList.get(i);
				    // Each negative level adds 10^(level/10) with integer division, so -67 dBm
				    // adds 1e-6. A level of zero or above is replaced by the connected network's
				    // power when that power is known.
				    if (scanResult.level<0) {
        				l1+= Math.pow(10, scanResult.level/10);
        				// 2.4 GHz channel index
        				int w=(scanResult.frequency-2412)/5;
        				if (w>=0&&w<=14){
        				    ll[w]+= Math.pow(10, scanResult.level/10);
        				}
        			    } else {
        				if (l2>0) l1+=l2;
        			    }; 
    				}
         	    	
				// In single-channel mode the sum is replaced by the largest per-channel total,
				// which leaves out 5 GHz networks. If no 2.4 GHz network was seen the result is 0.
				if (!paranoik){
				    if (ll!=null){
					if (ll.length >0){
					    float lmax = 0;
					    for (i =0; i <ll.length; i++) {
						if (ll[i]>lmax){
						    lmax=ll[i];
						}
					    }
					    l1 = lmax;
					};
				    };
				};				    
         	    	
				// A total below the connected network's power is corrected by adding that power,
				// and each such scan is counted in strangedata.
				if (l1<l2){
				    l1+=l2;
				    strangedata++;
				    if (strangedata>10){
					setButton1(1, getResources().getString(R.string.tab35) ); 	
				    };
				} else strangedata = 0; 
				
				
				// Scaled so that 1e-5 mW becomes 1. If reading times factor exceeds 100, maxWattK
				// is lowered so the product is exactly 100: l1 = 500 with maxWattK 1 gives 0.2.
				// The new value is persisted, and the first overload asks for calibration while
				// later ones report it.
				l1=100000f*l1;
			   if (l1*maxWattK>100){ 
    				maxWattK=100f/l1; 	
    			
    					appruveMaxWattK(0);	
    					
    			        SharedPreferences.Editor ed = prefs.edit(); 
	
	        			ed.putFloat("maxWattK",(float) maxWattK); 
	            	    	ed.commit();
	            	    	if (!askforcalibr){ 
	            	    		askforcalibr=true;
	            	    		calibr(true);
	            	    	
	            	    	}
	            	    	else {
	            	    		calibr(false);
	            	    	}
					
            		}; 

				if (autoscale){
					appruveMaxWattK(l1);	
				}
				else{
					appruveMaxWattK(-1);	
				}; 
				
				
    				// Row 1 uses the same 100000 scale as row 0, so both traces share the chart's
    				// log formula. A zero scan count also sets the yellow snew27 status.
    				wifis[0][wifisPosition]=l1;
				wifis[1][wifisPosition]=100000f*l2; 
    				wifis[2][wifisPosition]=wifiList.size();   
    				if (wifis[2][wifisPosition]<=0) setButton1(1, getResources().getString(R.string.snew27)); 
                			wifisPosition++;
            			wifisPosition=wifisPosition%10;
      						

				if (dataok<dataLimit) dataok++;
				data[dataPosition]=l1;
				dataPosition++;
				dataPosition=dataPosition%dataLimit;
  				
    		   }
    		   
    		};
    	    };
    	    // Registered on every resume to match the unregister in onPause.
    	    registerReceiver(receiver,new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)); 
	    
	    super.onResume();
    }

 
	@Override
	public void onDestroy() { 
		if (adView != null) {
			adView.destroy();
		}
		// Both background loops see this flag when they next wake, within 200 ms and 500 ms
		// respectively, and then exit.
		stopIdle=true;
	    super.onDestroy();
	}
 
   @Override 
   public void onStop() {
      super.onStop(); 
   } 


  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Only the ring index is saved. The arrays themselves start out as zeros in a new instance.
    outState.putInt("wifisPosition", wifisPosition);
    super.onSaveInstanceState(outState);
  }
 
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if(savedInstanceState != null) {
      wifisPosition= savedInstanceState.getInt("wifisPosition"); 
    }
  }

  
}
