/*
 * Samples Wi-Fi signal strength from repeated scans and, on the second and third tabs of a
 * three-tab screen, turns how far that strength falls within a ten-sample window into round gauges
 * and verdict texts. One background thread asks the WifiManager for a scan every 500 ms. A
 * broadcast receiver folds each result set into one power value, stores it in the ring buffer data
 * and counts filled slots in dataok. A second background thread polls the current tab, reads the
 * full window, tracks the lowest minimum and highest reference seen since the last reset, draws
 * gauges into bitmaps and posts view updates with runOnUiThread. Tab changes and clicks call
 * vkluchenie or vkluchenie3, which either reset that shared state to start a run or set dataok to
 * 999 to halt processing, and onDestroy sets stopIdle so both threads leave their loops.
 */
package ru.brinovia.microwave;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * Serves as the click listener for the views whose ids onClick tests; its fields are read and
 * written by the UI thread, which also runs the scan receiver, and by the idle thread.
 */
public class tabs extends Activity implements OnClickListener {
	public static String				TAG		= "djd";
	// Declaring our tabhost
	static TabHost						tabHost = null;
	static int							x		= 0, y = 0;

	WifiManager							wifi;
	BroadcastReceiver					receiver;

	/**
	 * Screen size in pixels, filled in onCreate; dispWidth picks a 2 or 3 pixel offset when a
	 * gauge frame is drawn.
	 */
	static int							dispWidth, dispHeight;

	/**
	 * Holds the keys maxWattK, paranoik, hintK2, hintK3 and agree that this class reads and
	 * writes.
	 */
	SharedPreferences					prefs;

	/**
	 * Gauge image views of the second and third tabs, looked up when those tabs are selected;
	 * while one is still null the idle thread skips drawing it.
	 */
	ImageView							tempViewT2				= null;
	ImageView							tempViewT22				= null;
	ImageView							tempViewT3				= null;

	/**
	 * Loop condition of both background threads; volatile so the write in onDestroy is seen by
	 * them.
	 */
	volatile boolean						stopIdle				= false;
	/**
	 * Static, so it can outlive one instance; while false the tab listener forces tab 0 and the
	 * idle thread does nothing.
	 */
	static boolean						inited					= false;
	Bitmap								mBitmap, mBitmap2, mBitmap3, mBitmapT2, mBitmapT22, mBitmapT3;
	Bitmap								ramkaBitmap, ramkaBitmap2, ramkaBitmap3, ramkaBitmapT2, ramkaBitmapT3;

	float								wifis[][]				= new float[3][10];	// 0-total level*10^5, 1-connected level*10^5, 2-networks count
	/**
	 * Next slot of wifis to write, cycling 0 to 9.
	 */
	int									wifisPosition			= 0;
	/**
	 * Read from preferences in onCreate with 100 as default.
	 */
	double								maxWattK				= 100.;
	int									imgWidth				= 0;
	boolean								pinging					= false;
	boolean								pingit					= false;

	Paint								facePaint;

	/**
	 * Number of samples collected in the current run, from 0 up to dataLimit; 999 keeps the idle
	 * thread from processing until vkluchenie or vkluchenie3 starts a run.
	 */
	int									dataok					= 999;

	/**
	 * Next slot of data the receiver writes; wraps modulo dataLimit.
	 */
	int									dataPosition			= 0;
	/**
	 * Ring buffer of scaled power values; only indices 0 to dataLimit-1 are used because both
	 * writer and reader index it modulo dataLimit.
	 */
	float[]								data					= new float[50];
	final int							dataLimit				= 10;
	/**
	 * Highest window maximum (second tab) or average (third tab) since the last reset; starting at
	 * 0, it is set by the first full window, which is above 0 whenever it gets this far.
	 */
	float								datamaxmax				= 0.f;
	/**
	 * Lowest window minimum since the last reset; starting at 100, it only changes once a window
	 * holds a value below 100.
	 */
	float								dataminmin				= 100.f;
	/**
	 * True while the result layout is shown instead of the wait layout; shared by the second and
	 * third tabs and cleared when a run restarts.
	 */
	boolean								tab2showed				= false;
	/**
	 * Set by playBeep so the alarm sounds once per run; cleared by vkluchenie(true).
	 */
	boolean								played					= false;
	SoundPool							bell;

	boolean								notaskforcalibr			= false;
	boolean								askforcalibr			= false;

	/**
	 * Number of full windows processed in this run; once it passes 60 without a result, the
	 * no-result texts are shown.
	 */
	int									tab2count				= 0;
	/**
	 * When false the receiver uses the strongest 2.4 GHz channel's summed power instead of the
	 * total over all entries; loaded from preferences with default true.
	 */
	boolean								paranoik				= true;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		Log.d( TAG, getApplication().getPackageName() + " ok" );
		super.onCreate( savedInstanceState );
		setContentView( R.layout.tabs );

		prefs = PreferenceManager.getDefaultSharedPreferences( getApplicationContext() );

		// strictly portrait
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );

		// loading properties
		maxWattK = prefs.getFloat( "maxWattK", 100.f );
		paranoik = prefs.getBoolean( "paranoik", true );

		// getting screen sizes
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics( metrics );
		dispWidth = metrics.widthPixels;
		dispHeight = metrics.heightPixels;

		mBitmap = null;
		mBitmap2 = null;
		mBitmap3 = null;
		mBitmapT2 = null;
		mBitmapT3 = null;
		ramkaBitmap = null;
		ramkaBitmap2 = null;
		ramkaBitmap3 = null;
		ramkaBitmapT2 = null;
		ramkaBitmapT3 = null;

		// Cleared here because the field is static and may still be true from an earlier instance;
		// it is set again only at the end of onCreate.
		inited = false;
		// loading textures
		Bitmap faceTexture = BitmapFactory.decodeResource( getApplicationContext().getResources(), R.drawable.ramkafon );
		// MIRROR tiling repeats the texture flipped in both directions, so the paint can fill an
		// area of any size.
		BitmapShader paperShader = new BitmapShader( faceTexture, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR );
		facePaint = new Paint();
		facePaint.setFilterBitmap( true );
		facePaint.setStyle( Paint.Style.FILL );
		facePaint.setShader( paperShader );

		// initializing tabs
		tabHost = ( TabHost ) findViewById( android.R.id.tabhost );
		// A failure in setup is only logged; the tabs below are still added.
		try {
			tabHost.setup();
		} catch ( Exception e ) {
			Log.e( TAG, e.getMessage() );
			e.printStackTrace();
		}

		// The idle thread and the listener tell tabs apart by index, which follows this order of
		// adding: 0, 1, 2.
		TabSpec spec1 = tabHost.newTabSpec( "tag1" );
		spec1.setIndicator( getResources().getString( R.string.tab1 ), getResources().getDrawable( R.drawable.tab1 ) );
		spec1.setContent( R.id.tab1 );
		tabHost.addTab( spec1 );

		TabSpec spec2 = tabHost.newTabSpec( "tag2" );
		spec2.setIndicator( getResources().getString( R.string.tab2 ), getResources().getDrawable( R.drawable.tab2 ) );
		spec2.setContent( R.id.tab2 );
		tabHost.addTab( spec2 );

		TabSpec spec3 = tabHost.newTabSpec( "tag3" );
		spec3.setIndicator( getResources().getString( R.string.tab3 ), getResources().getDrawable( R.drawable.tab3 ) );
		spec3.setContent( R.id.tab3 );
		tabHost.addTab( spec3 );

		tabHost.setCurrentTab( 0 );

		tabHost.setOnTabChangedListener( new OnTabChangeListener() {
			@Override
			public void onTabChanged( String tabId ) {
				// Any tab change before inited is true is bounced back to tab 0.
				if ( !inited ) {
					tabHost.setCurrentTab( 0 );
				} else {
					int selectedTab = tabHost.getCurrentTab();
					Log.d( TAG, "tabId = " + tabId + ", selectedTab=" + selectedTab );

					if ( selectedTab == 0 ) {
					} else if ( selectedTab == 1 ) {
						// The views are looked up afresh each time the tab is selected and kept in
						// fields for the idle thread.
						tempViewT2 = ( ImageView ) tabHost.getCurrentView().findViewById( R.id.imageViewT2 );
						tempViewT22 = ( ImageView ) tabHost.getCurrentView().findViewById( R.id.imageViewT22 );

						// Measuring starts right away only when the hint was dismissed and the
						// user agreed; otherwise the hint is shown and dataok becomes 999.
						if ( prefs.getBoolean( "hintK2", true ) == false && prefs.getBoolean( "agree", false ) == true ) {
							vkluchenie( true );
						} else {
							vkluchenie( false );
						}
					} else if ( selectedTab == 2 ) {
						tempViewT3 = ( ImageView ) tabHost.getCurrentView().findViewById( R.id.imageViewT3 );
						// For the third tab only the hint flag matters: while hintK3 is true, its
						// default, the hint is shown.
						if ( prefs.getBoolean( "hintK3", true ) == true ) {
							vkluchenie3( false );
						} else {
							vkluchenie3( true );
						}
					}
				}
			}
		} );

		stopIdle = false;
		// idle watcher
		Thread myThread = new Thread( new Runnable() {
			@Override
			public void run() {
				do {
					try {
						if ( tabHost.getCurrentTab() != 0 ) {
							Thread.sleep( 500 );
						} else {
							Thread.sleep( 200 );
						}
					} catch ( InterruptedException e1 ) {
						e1.printStackTrace();
					}

					if ( inited ) {
						// third tab
						if ( tabHost.getCurrentTab() == 2 && dataok != 999 ) {
							// Until the window is full, the wait layout is shown with fill
							// progress.
							if ( dataok < dataLimit ) {
								// tab2showed keeps the layout switch from being posted on every
								// pass.
								if ( tab2showed ) {
									runOnUiThread( new Runnable() {
										@Override
										public void run() {
											tab2showed = false;
											tabHost.getCurrentView().findViewById( R.id.waitfor3 ).setVisibility( View.VISIBLE );
											tabHost.getCurrentView().findViewById( R.id.dataLayout3 ).setVisibility( View.GONE );
										}
									} );
								}
								// Integer math: dataok 3 gives 3 * 100 / 10 = 30, shown as 30%.
								runOnUiThread( new Runnable() {
									@Override
									public void run() {
										( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textViewT3per ) ).setText( Math.round( dataok * 100 / dataLimit ) + "%" );
									}
								} );
							} else {
								float datamax = 0.f;
								float datamin = 100.f;
								float datasum = 0.f;
								// Walks all dataLimit slots once, starting at dataPosition and
								// going backwards; with dataPosition 3 the order is 3, 2, 1, 0, 9,
								// 8, 7, 6, 5, 4.
								for ( int i = 0; i < dataLimit; i++ ) {
									int ii = ( dataPosition + dataLimit - i ) % dataLimit;
									float d = data[ii];
									datasum += d;
									if ( d < datamin ) {
										datamin = d;
									}
								}

								// Unlike the second tab, the reference here is the window average;
								// the loop above never updates datamax.
								datamax = datasum / dataLimit;

								// Values are never negative, so a non-positive average means an
								// all-zero window; dataok 0 makes the receiver refill it and
								// brings back the wait layout.
								if ( datamax <= 0.f ) {
									dataok = 0;
								} else {
									tab2count++;

									// Extremes accumulate across passes until the run is reset, so
									// one deep dip keeps padenie low afterwards.
									if ( datamin < dataminmin ) {
										dataminmin = datamin;
									}

									if ( datamax > datamaxmax ) {
										datamaxmax = datamax;
									}

									// Lowest minimum as a percent of the highest reference; this
									// branch only runs for datamax above 0, so datamaxmax is
									// positive. Example: dataminmin 20 and datamaxmax 80 give 25.
									float padenie = 100.f * dataminmin / datamaxmax;
									boolean testing = false;
									// Below 50 counts as a result; at 25 the red sector covers 360
									// * 75 / 100 = 270 degrees and the centre shows 75.
									if ( padenie < 50 ) testing = true;

									String s = "data" + datamin + "->" + ( float ) ( Math.round( padenie * 100 ) / 100 );

									if ( !tab2showed ) {
										runOnUiThread( new Runnable() {
											@Override
											public void run() {
												tab2showed = true;
												tabHost.getCurrentView().findViewById( R.id.dataLayout3 ).setVisibility( View.VISIBLE );
												tabHost.getCurrentView().findViewById( R.id.waitfor3 ).setVisibility( View.GONE );
											}
										} );
									}

									// Once a result exists or more than 60 windows have passed,
									// the data hint is swapped for the two verdict lines; the
									// visibility test keeps this from being posted again.
									if ( testing || tab2count > 60 )
										if ( tabHost.getCurrentView().findViewById( R.id.textViewT3data ).getVisibility() == View.VISIBLE )
											runOnUiThread( new Runnable() {
												@Override
												public void run() {
													tabHost.getCurrentView().findViewById( R.id.textViewT3data ).setVisibility( View.INVISIBLE );
													tabHost.getCurrentView().findViewById( R.id.textViewT3itog ).setVisibility( View.VISIBLE );
													tabHost.getCurrentView().findViewById( R.id.textViewT3itog2 ).setVisibility( View.VISIBLE );
												}
											} );

									if ( tempViewT3 != null ) {
										// Width and height are 0 before layout, and then nothing
										// is drawn this pass.
										imgWidth = tempViewT3.getWidth();
										int y = tempViewT3.getHeight();

										if ( imgWidth != 0 && y != 0 ) {
											// The bitmap is created once at the first measured
											// size and reused on later passes.
											if ( mBitmapT3 == null ) {
												mBitmapT3 = Bitmap.createBitmap( imgWidth, y, Bitmap.Config.ARGB_4444 );
											}
											Canvas cv3 = new Canvas( mBitmapT3 );
											cv3.setDensity( 0 );
											Paint tPaint3 = new Paint();
											tPaint3.setAntiAlias( true );

											cv3.save( Canvas.MATRIX_SAVE_FLAG );

											// After scaling by the shorter side, drawing uses a
											// unit square, and shift centres it when the view is
											// wider than tall. Example: 480 x 320 gives scale 320
											// and shift (480 - 320) / 2 / 320 = 0.25, so the oval
											// spans 0.35 to 1.15 units, 112 to 368 px, centred at
											// 240.
											float shift = 0.f;
											int scale = imgWidth;
											if ( imgWidth > y ) {
												scale = y;
												shift = ( ( float ) imgWidth - y ) / 2 / y;
											}

											cv3.scale( scale, scale );

											RectF oval = new RectF();
											// The oval fills the middle 80% of the unit square,
											// leaving a 0.1 margin on each side.
											oval.set( 0.1f + shift, 0.1f, 0.9f + shift, 0.9f );

											tPaint3.setColor( Color.GREEN );
											tPaint3.setStyle( Paint.Style.FILL );
											cv3.drawOval( oval, tPaint3 );

											tPaint3.setColor( Color.RED );
											if ( testing ) {
												// The red sector starts at angle 0, on the right,
												// and sweeps clockwise by the share the signal fell.
												cv3.drawArc( oval, 0, 360.f * ( 100.f - padenie ) / 100, true, tPaint3 );
											}

											Paint titlePaint = new Paint();
											titlePaint.setColor( 0xff000000 );

											titlePaint.setAntiAlias( true );
											titlePaint.setTextAlign( Paint.Align.CENTER );
											titlePaint.setTextSize( 0.1f );
											titlePaint.setTextScaleX( 1.f );

											Path titlePath = new Path();
											// Start -180 with sweep 180 runs clockwise over the
											// top from left to right, so this text follows the
											// upper rim; the paths below sweep -180 and run left
											// to right along the bottom.
											titlePath.addArc( new RectF( 0.25f + shift, 0.25f, 0.77f + shift, 0.77f ), -180, 180 );
											cv3.drawTextOnPath( getResources().getString( R.string.tab4 ), titlePath, 0, 0, titlePaint );

											Path titlePath1 = new Path();
											titlePath1.addArc( new RectF( 0.25f + shift, 0.29f, 0.77f + shift, 0.81f ), -180, -180 );
											cv3.drawTextOnPath( getResources().getString( R.string.tab5 ), titlePath1, 0, 0, titlePaint );

											// Text sizes are in unit-square units because of the
											// canvas scale, so 0.15 is 15% of the square's side.
											titlePaint.setTextSize( 0.15f );
											titlePaint.setTypeface( Typeface.DEFAULT_BOLD );

											Path titlePath2 = new Path();
											titlePath2.addArc( new RectF( 0.2f + shift, 0.45f, 0.83f + shift, 0.55f ), -180, -180 );
											// The centre shows 100 minus padenie rounded, or "---"
											// while there is no result.
											cv3.drawTextOnPath( testing ? ( "" + Math.round( 100. - padenie ) ) : "---", titlePath2, 0, 0, titlePaint );

											titlePaint.setTextSize( 0.08f );
											titlePaint.setTypeface( Typeface.DEFAULT );
											Path titlePath3 = new Path();
											titlePath3.addArc( new RectF( 0.2f + shift, 0.55f, 0.83f + shift, 0.65f ), -180, -180 );
											cv3.drawTextOnPath( "%", titlePath3, 0, 0, titlePaint );

											// Restoring the matrix makes the frame below draw in
											// plain pixels, which is why its position is
											// multiplied by scale.
											cv3.restore();

											// The frame is decoded and scaled once to 1.06 times
											// the oval's pixel size; if memory runs out, the
											// drawable no is used unscaled instead.
											if ( ramkaBitmapT3 == null ) {
												try {
													BitmapFactory.Options o = new BitmapFactory.Options();
													ramkaBitmapT3 = BitmapFactory.decodeResource( getResources(), R.drawable.ramka2, o );

													ramkaBitmapT3 = Bitmap.createScaledBitmap( ramkaBitmapT3, ( int ) ( oval.width() * scale * 1.06 ),
															( int ) ( oval.height() * scale * 1.06 ), true );
												} catch ( OutOfMemoryError e ) {
													ramkaBitmapT3 = BitmapFactory.decodeResource( getResources(), R.drawable.no );
												}
											}

											// Moves the larger frame up and left by 2 or 3 pixels,
											// depending on screen width.
											int shiftR = dispWidth < 400 ? 2 : 3;

											Paint tPaint31 = new Paint();
											cv3.drawBitmap( ramkaBitmapT3, oval.left * scale - shiftR, oval.top * scale - shiftR, tPaint31 );

											String s3 = "";
											String s4 = "";
											int cc = 0;
											// Verdict by padenie: under 15 gives tab6 and tab7 in
											// red, 15 to under 25 gives tab8 and tab9 in red, and
											// 25 to under 50 gives tab10 and tab11 in green;
											// without a result after 60 windows tab12 and tab13
											// show in red, else both texts stay empty.
											if ( testing ) {
												if ( padenie < 15 ) {
													s3 = getResources().getString( R.string.tab6 );
													s4 = getResources().getString( R.string.tab7 );
													cc = Color.RED;
												} else if ( padenie < 25 ) {
													s3 = getResources().getString( R.string.tab8 );
													s4 = getResources().getString( R.string.tab9 );
													cc = Color.RED;
												} else {
													s3 = getResources().getString( R.string.tab10 );
													s4 = getResources().getString( R.string.tab11 );
													cc = Color.GREEN;
												}
											} else {
												if ( tab2count > 60 ) {
													s3 = getResources().getString( R.string.tab12 );
													s4 = getResources().getString( R.string.tab13 );
													cc = Color.RED;
												}
											}

											cv3.save( Canvas.ALL_SAVE_FLAG );
											// The posted Runnable can only capture final locals,
											// so the verdict is copied first.
											final String ss3 = s3;
											final int ccc = cc;
											final String ss4 = s4;
											runOnUiThread( new Runnable() {
												@Override
												public void run() {
													tempViewT3.setScaleType( ScaleType.CENTER_CROP );
													tempViewT3.setImageBitmap( mBitmapT3 );

													( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textViewT3itog ) ).setText( ss3 );
													( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textViewT3itog ) ).setTextColor( ccc );
													( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textViewT3itog2 ) ).setText( ss4 );
												}
											} );

											cv3.restore();
										}
									}
								}
							}
						}

						// second tab
						if ( tabHost.getCurrentTab() == 1 && dataok != 999 ) {
							// Same wait-and-progress handling as on the third tab, with the second
							// tab's view ids.
							if ( dataok < dataLimit ) {
								if ( tab2showed ) {
									runOnUiThread( new Runnable() {
										@Override
										public void run() {
											tab2showed = false;
											tabHost.getCurrentView().findViewById( R.id.waitfor ).setVisibility( View.VISIBLE );
											tabHost.getCurrentView().findViewById( R.id.dataLayout ).setVisibility( View.GONE );
										}
									} );
								}
								runOnUiThread( new Runnable() {
									@Override
									public void run() {
										( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textView4per ) ).setText( Math.round( dataok * 100 / dataLimit ) + "%" );
									}
								} );
							} else {
								float datamax = 0.f;
								float datamin = 100.f;
								float datasum = 0.f;
								// Here the reference is the window maximum, so datamaxmax is the
								// strongest single sample since the reset.
								for ( int i = 0; i < dataLimit; i++ ) {
									int ii = ( dataPosition + dataLimit - i ) % dataLimit;
									float d = data[ii];
									datasum += d;
									if ( d > datamax ) {
										datamax = d;
									}
									if ( d < datamin ) {
										datamin = d;
									}
								}

								// A non-positive maximum means an all-zero window; dataok 0
								// restarts filling.
								if ( datamax <= 0.f ) {
									dataok = 0;
								} else {
									tab2count++;

									if ( datamin < dataminmin ) {
										dataminmin = datamin;
									}

									if ( datamax > datamaxmax ) {
										datamaxmax = datamax;
									}

									// Same ratio as on the third tab but with maxima: dataminmin
									// 1.5 and datamaxmax 75 give 2.
									float padenie = 100.f * dataminmin / datamaxmax;
									boolean testing = false;
									// Only a fall to under 3 percent counts as a result here,
									// against under 50 on the third tab.
									if ( padenie < 3 ) testing = true;

									// played stops a repeat, and playBeep sets it before loading
									// the sound.
									if ( testing && !played ) playBeep();

									String s = "data" + datamin + "->" + ( float ) ( Math.round( padenie * 100 ) / 100 ) + "%=" + ( 1000 * padenie ) + "mW";

									if ( !tab2showed ) {
										runOnUiThread( new Runnable() {
											@Override
											public void run() {
												tab2showed = true;
												tabHost.getCurrentView().findViewById( R.id.dataLayout ).setVisibility( View.VISIBLE );
												tabHost.getCurrentView().findViewById( R.id.waitfor ).setVisibility( View.GONE );
											}
										} );
									}

									// Also hides textView4not, which the third tab has no
									// counterpart for.
									if ( testing || tab2count > 60 )
										if ( tabHost.getCurrentView().findViewById( R.id.textView4data ).getVisibility() == View.VISIBLE )
											runOnUiThread( new Runnable() {
												@Override
												public void run() {
													tabHost.getCurrentView().findViewById( R.id.textView4data ).setVisibility( View.INVISIBLE );
													tabHost.getCurrentView().findViewById( R.id.textView4not ).setVisibility( View.INVISIBLE );
													tabHost.getCurrentView().findViewById( R.id.textView4itog ).setVisibility( View.VISIBLE );
													tabHost.getCurrentView().findViewById( R.id.textView4itog2 ).setVisibility( View.VISIBLE );
												}
											} );

									// Declared outside so the second gauge below reuses this
									// view's size; it stays 0 when tempViewT2 is null, which skips
									// that gauge too.
									int y = 0;
									if ( tempViewT2 != null ) {
										imgWidth = tempViewT2.getWidth();
										y = tempViewT2.getHeight();

										if ( imgWidth != 0 && y != 0 ) {
											if ( mBitmapT2 == null ) {
												mBitmapT2 = Bitmap.createBitmap( imgWidth, y, Bitmap.Config.ARGB_4444 );
											}
											Canvas cv3 = new Canvas( mBitmapT2 );
											cv3.setDensity( 0 );
											Paint tPaint3 = new Paint();
											tPaint3.setAntiAlias( true );

											cv3.save( Canvas.MATRIX_SAVE_FLAG );

											float shift = 0.f;
											int scale = imgWidth;
											if ( imgWidth > y ) {
												scale = y;
												shift = ( ( float ) imgWidth - y ) / 2 / y;
											}

											cv3.scale( scale, scale );

											RectF oval = new RectF();
											oval.set( 0.1f + shift, 0.1f, 0.9f + shift, 0.9f );

											tPaint3.setColor( Color.GREEN );
											tPaint3.setStyle( Paint.Style.FILL );
											cv3.drawOval( oval, tPaint3 );

											tPaint3.setColor( Color.RED );

											if ( testing ) {
												if ( padenie < 3 ) {
													// With padenie 2 the sector is 360 * 2 / 3 = 240
													// degrees.
													cv3.drawArc( oval, 0, 360.f * padenie / 3, true, tPaint3 );
												} else {
													cv3.drawArc( oval, 0, 360, true, tPaint3 );
												}
											}

											Paint titlePaint = new Paint();
											titlePaint.setColor( 0xff000000 );

											titlePaint.setAntiAlias( true );
											titlePaint.setTextAlign( Paint.Align.CENTER );
											titlePaint.setTextSize( 0.1f );
											titlePaint.setTextScaleX( 1.f );

											Path titlePath = new Path();
											titlePath.addArc( new RectF( 0.25f + shift, 0.25f, 0.77f + shift, 0.77f ), -180, 180 );
											cv3.drawTextOnPath( getResources().getString( R.string.tab14 ), titlePath, 0, 0, titlePaint );

											Path titlePath1 = new Path();
											titlePath1.addArc( new RectF( 0.25f + shift, 0.29f, 0.77f + shift, 0.81f ), -180, -180 );
											cv3.drawTextOnPath( getResources().getString( R.string.tab15 ), titlePath1, 0, 0, titlePaint );

											titlePaint.setTextSize( 0.15f );
											titlePaint.setTypeface( Typeface.DEFAULT_BOLD );

											Path titlePath2 = new Path();
											titlePath2.addArc( new RectF( 0.2f + shift, 0.45f, 0.83f + shift, 0.55f ), -180, -180 );
											// Under 2 percent two decimals are shown, so 1.234
											// becomes 1.23; otherwise the rounded whole number is
											// shown.
											cv3.drawTextOnPath( testing ? ( padenie < 2 ? ( "" + ( float ) Math.round( padenie * 100 ) / 100 ) : ( "" + Math.round( padenie ) ) ) : "---", titlePath2, 0, 0, titlePaint );

											titlePaint.setTextSize( 0.08f );
											titlePaint.setTypeface( Typeface.DEFAULT );
											Path titlePath3 = new Path();
											titlePath3.addArc( new RectF( 0.2f + shift, 0.55f, 0.83f + shift, 0.65f ), -180, -180 );
											cv3.drawTextOnPath( "%", titlePath3, 0, 0, titlePaint );

											cv3.restore();

											if ( ramkaBitmapT2 == null ) {
												try {
													BitmapFactory.Options o = new BitmapFactory.Options();
													ramkaBitmapT2 = BitmapFactory.decodeResource( getResources(), R.drawable.ramka2, o );

													ramkaBitmapT2 = Bitmap.createScaledBitmap( ramkaBitmapT2, ( int ) ( oval.width() * scale * 1.06 ),
															( int ) ( oval.height() * scale * 1.06 ), true );
												} catch ( OutOfMemoryError e ) {
													ramkaBitmapT2 = BitmapFactory.decodeResource( getResources(), R.drawable.no );
												}
											}

											int shiftR = dispWidth < 400 ? 2 : 3;

											Paint tPaint31 = new Paint();
											cv3.drawBitmap( ramkaBitmapT2, oval.left * scale - shiftR, oval.top * scale - shiftR, tPaint31 );

											cv3.save( Canvas.ALL_SAVE_FLAG );
											runOnUiThread( new Runnable() {
												@Override
												public void run() {
													tempViewT2.setScaleType( ScaleType.CENTER_CROP );
													tempViewT2.setImageBitmap( mBitmapT2 );
												}
											} );

											cv3.restore();
										}
									}

									// Second gauge of this tab, drawn into mBitmapT22 with the
									// width and height measured for tempViewT2 above.
									if ( tempViewT22 != null ) {
										if ( imgWidth != 0 && y != 0 ) {
											if ( mBitmapT22 == null ) {
												mBitmapT22 = Bitmap.createBitmap( imgWidth, y, Bitmap.Config.ARGB_4444 );
											}
											Canvas cv3 = new Canvas( mBitmapT22 );
											cv3.setDensity( 0 );
											Paint tPaint3 = new Paint();
											tPaint3.setAntiAlias( true );

											cv3.save( Canvas.MATRIX_SAVE_FLAG );

											float shift = 0.f;
											int scale = imgWidth;
											if ( imgWidth > y ) {
												scale = y;
												shift = ( ( float ) imgWidth - y ) / 2 / y;
											}

											cv3.scale( scale, scale );

											RectF oval = new RectF();
											oval.set( 0.1f + shift, 0.1f, 0.9f + shift, 0.9f );

											tPaint3.setColor( Color.GREEN );
											tPaint3.setStyle( Paint.Style.FILL );
											cv3.drawOval( oval, tPaint3 );

											tPaint3.setColor( Color.RED );

											// estimated distance, shown in meters
											double rasst = 0.1 + Math.sqrt( 10000 * padenie / Math.PI ) / 200;

											// Worked example: padenie 2 gives sqrt(20000 / pi) =
											// 79.8, which divided by 200 plus 0.1 is about 0.50;
											// padenie 0 gives the floor of 0.1.
											if ( testing ) {
												// The sector is rasst of a full turn, capped at 360
												// degrees once rasst exceeds 1, so 0.50 gives about
												// 180.
												cv3.drawArc( oval, 0, ( float ) ( ( rasst > 1 ? 1 : rasst ) * 360 ), true, tPaint3 );
											}

											Paint titlePaint = new Paint();
											titlePaint.setColor( 0xff000000 );

											titlePaint.setAntiAlias( true );
											titlePaint.setTextAlign( Paint.Align.CENTER );
											titlePaint.setTextSize( 0.1f );
											titlePaint.setTextScaleX( 1.f );

											Path titlePath = new Path();
											titlePath.addArc( new RectF( 0.25f + shift, 0.25f, 0.77f + shift, 0.77f ), -180, 180 );
											cv3.drawTextOnPath( getResources().getString( R.string.tab16 ), titlePath, 0, 0, titlePaint );

											Path titlePath1 = new Path();
											titlePath1.addArc( new RectF( 0.25f + shift, 0.29f, 0.77f + shift, 0.81f ), -180, -180 );
											cv3.drawTextOnPath( getResources().getString( R.string.tab17 ), titlePath1, 0, 0, titlePaint );

											titlePaint.setTextSize( 0.15f );
											titlePaint.setTypeface( Typeface.DEFAULT_BOLD );

											Path titlePath2 = new Path();
											titlePath2.addArc( new RectF( 0.2f + shift, 0.45f, 0.83f + shift, 0.55f ), -180, -180 );
											// Values of 2 or more show as whole numbers and
											// smaller ones with two decimals, so 0.499 shows as
											// 0.5.
											cv3.drawTextOnPath( testing ? ( rasst >= 2 ? ( "" + Math.round( rasst ) ) : ( "" + ( float ) Math.round( rasst * 100 ) / 100 ) ) : "---", titlePath2, 0, 0, titlePaint );

											titlePaint.setTextSize( 0.08f );
											titlePaint.setTypeface( Typeface.DEFAULT );
											Path titlePath3 = new Path();
											titlePath3.addArc( new RectF( 0.2f + shift, 0.55f, 0.83f + shift, 0.65f ), -180, -180 );
											cv3.drawTextOnPath( "M", titlePath3, 0, 0, titlePaint );

											cv3.restore();

											int shiftR = dispWidth < 400 ? 2 : 3;

											Paint tPaint31 = new Paint();
											// Reuses the frame bitmap scaled for the first gauge,
											// whose oval has the same size.
											cv3.drawBitmap( ramkaBitmapT2, oval.left * scale - shiftR, oval.top * scale - shiftR, tPaint31 );

											String s3 = "";
											String s4 = "";
											int cc = 0;
											// Verdict bands by rasst: under 0.12, 0.21 and 0.51
											// are green, while under 0.81, under 1.11 and above
											// are red. The first band needs padenie under about
											// 0.005.
											if ( testing ) {
												if ( rasst < 0.12 ) {
													s3 = getResources().getString( R.string.tab18 );
													s4 = getResources().getString( R.string.tab19 );
													cc = Color.GREEN;
												} else if ( rasst < 0.21 ) {
													s3 = getResources().getString( R.string.tab18 );
													s4 = getResources().getString( R.string.tab20 );
													cc = Color.GREEN;
												} else if ( rasst < 0.51 ) {
													s3 = getResources().getString( R.string.tab10 );
													s4 = getResources().getString( R.string.tab21 );
													cc = Color.GREEN;
												} else if ( rasst < 0.81 ) {
													s3 = getResources().getString( R.string.tab22 );
													s4 = getResources().getString( R.string.tab23 );
													cc = Color.RED;
												} else if ( rasst < 1.11 ) {
													s3 = getResources().getString( R.string.tab24 );
													s4 = getResources().getString( R.string.tab23 );
													cc = Color.RED;
												} else {
													s3 = getResources().getString( R.string.tab25 );
													s4 = getResources().getString( R.string.tab26 );
													cc = Color.RED;
												}
											} else {
												// Without a result after 60 windows tab12 and tab27
												// show in red; before that both texts stay empty.
												if ( tab2count > 60 ) {
													s3 = getResources().getString( R.string.tab12 );
													s4 = getResources().getString( R.string.tab27 );
													cc = Color.RED;
												}
											}

											cv3.save( Canvas.ALL_SAVE_FLAG );

											final String ss3 = s3;
											final int ccc = cc;
											final String ss4 = s4;
											runOnUiThread( new Runnable() {
												@Override
												public void run() {
													tempViewT22.setScaleType( ScaleType.CENTER_CROP );
													tempViewT22.setImageBitmap( mBitmapT22 );

													( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textView4itog ) ).setText( ss3 );
													( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textView4itog ) ).setTextColor( ccc );
													( ( TextView ) tabHost.getCurrentView().findViewById( R.id.textView4itog2 ) ).setText( ss4 );
												}
											} );

											cv3.restore();
										}
									}
								}
							}
						}
					}
				} while ( !stopIdle );
			}
		} );

		myThread.start();

		initWifi();
		inited = true;
	}

	@Override
	public void onDestroy() {
		// Both background threads see this at their next loop test and finish, at most one sleep
		// later.
		stopIdle = true;

		// receiver is non-null only once initWifi has run.
		if ( receiver != null )
			unregisterReceiver( receiver );
		if ( bell != null )
			bell.release();

		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Registers the scan receiver once, turns Wi-Fi on if needed, and starts the thread that
	 * requests scans; onCreate calls it once, before setting inited.
	 */
	void initWifi() {
		wifi = ( WifiManager ) getSystemService( Context.WIFI_SERVICE );
		if ( receiver == null ) {
			receiver = new BroadcastReceiver() {
				@Override
				public void onReceive( Context c, Intent intent ) {
					// If reading results throws, results stays null and this broadcast adds no
					// sample.
					List<ScanResult> results = null;
					try {
						results = wifi.getScanResults();
					} catch ( Exception e ) {
					}

					if ( results != null ) {
						float l2 = 0.0f;
						// Linear power of the connected network, used for entries with a
						// non-negative level and as a floor below; i / 10 is integer division, so
						// -67 dBm gives an exponent of -6 and a power of 10^-6.
						if ( wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED ) {
							int i = wifi.getConnectionInfo().getRssi();
							l2 = ( float ) Math.pow( 10.0, i / 10 );
						}
						float l1 = 0.0f;

						float ll[] = new float[15];

						// Sums the linear power of every entry into l1 and, for 2.4 GHz entries,
						// per channel into ll.
						for ( int i = 0; i < results.size(); i++ ) {
							ScanResult scan = results.get( i );

							if ( scan.level < 0 ) {
								l1 = ( float ) ( l1 + Math.pow( 10.0, scan.level / 10 ) );
								// 2412 MHz maps to 0, 2437 to 5 and 2484 to 14; lower frequencies
								// and 5 GHz ones fall outside 0 to 14 and count only in the total.
								int w1 = ( scan.frequency - 2412 ) / 5;
								if ( w1 >= 0 && w1 <= 14 ) {
									ll[w1] = ( float ) ( ll[w1] + Math.pow( 10.0, scan.level / 10 ) );

								}
							} else {
								// An entry with level 0 or above adds the connected network's
								// power instead, when Wi-Fi is enabled.
								if ( l2 > 0 ) l1 += l2;
							}
						}
						// With paranoik off, l1 becomes the largest channel sum, so entries
						// outside channels 0 to 14 drop out.
						if ( !paranoik && ll != null && ll.length > 0 ) {
							float lmax = 0.f;
							for ( int i = 0; i < ll.length; i++ ) {
								if ( ll[i] > lmax ) lmax = ll[i];
							}

							l1 = lmax;
						}

						// Keeps l1 at least l2 by adding it when the sum came out smaller.
						if ( l1 < l2 ) l1 += l2;

						// Scales linear power so that 10^-6 becomes 0.1 and 10^-3 becomes 100.
						l1 *= 100000;

						wifis[0][wifisPosition] = l1;
						wifis[1][wifisPosition] = 100000 * l2;
						wifis[2][wifisPosition] = results.size();

						wifisPosition = ( wifisPosition + 1 ) % 10;

						// dataok counts collected samples and stops at dataLimit, when the window
						// is full. The value 999 means measuring is off; it is never incremented,
						// so the idle thread keeps skipping processing.
						if ( dataok < dataLimit ) {
							dataok++;
						}
						// Writes the newest sample at dataPosition and advances it, overwriting
						// the oldest once full; this happens even while dataok is 999.
						data[dataPosition] = l1;
						dataPosition = ( dataPosition + 1 ) % dataLimit;
					}
				}
			};
			// Registered without a handler, so onReceive runs on the main thread.
			registerReceiver( receiver, new IntentFilter( WifiManager.SCAN_RESULTS_AVAILABLE_ACTION ) );
		}

		// Only when Wi-Fi is off and not already turning on is it enabled, with a toast.
		if ( !wifi.isWifiEnabled() ) {
			if ( wifi.getWifiState() != WifiManager.WIFI_STATE_ENABLING ) {
				Toast.makeText( getApplicationContext(), "Power on wifi sensor...", Toast.LENGTH_SHORT ).show();
				wifi.setWifiEnabled( true );
			}
		}

		// Requests a scan every 500 ms while Wi-Fi is fully enabled; each finished scan reaches
		// the receiver above as a broadcast.
		Thread myThread = new Thread( new Runnable() {
			@Override
			public void run() {
				do {
					// request a wifi scan
					if ( wifi.isWifiEnabled() == true && wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED ) {
						wifi.startScan();
					}
					try {
						Thread.sleep( 500 );
					} catch ( InterruptedException e ) {
						e.printStackTrace();
					}
				} while ( !stopIdle );
			}
		} );

		myThread.start();
	}

	@Override
	public void onClick( View v ) {
		// Each toast here centres its text by taking the default view as a LinearLayout whose
		// first child is the message TextView.
		if ( v.getId() == R.id.imageViewT2 ) {
			Toast toast = Toast.makeText( getApplicationContext(), getResources().getString( R.string.tab42 ), Toast.LENGTH_LONG );
			LinearLayout toastView = ( LinearLayout ) toast.getView();
			TextView toastMessage = ( TextView ) toastView.getChildAt( 0 );
			toastMessage.setGravity( Gravity.CENTER );

			toast.show();
		}

		if ( v.getId() == R.id.imageViewT22 ) {
			Toast toast = Toast.makeText( getApplicationContext(), getResources().getString( R.string.tab43 ), Toast.LENGTH_LONG );
			LinearLayout toastView = ( LinearLayout ) toast.getView();
			TextView toastMessage = ( TextView ) toastView.getChildAt( 0 );
			toastMessage.setGravity( Gravity.CENTER );

			toast.show();
		}

		// Both check boxes must be ticked; then agree is stored, the hint is marked dismissed and
		// measuring starts on the current tab.
		if ( v.getId() == R.id.buttonHorosho2 ) {
			CheckBox c1 = ( CheckBox ) tabHost.getCurrentView().findViewById( R.id.checkBoxT21 );
			CheckBox c2 = ( CheckBox ) tabHost.getCurrentView().findViewById( R.id.checkBoxT22 );

			if ( c1.isChecked() && c2.isChecked() ) {
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean( "agree", true );
				ed.putBoolean( "hintK2", false );
				ed.commit();

				vkluchenie( true );
			} else {
				// Otherwise agree is cleared and a toast is shown, while hintK2 is left unchanged.
				SharedPreferences.Editor ed = prefs.edit();
				ed.putBoolean( "agree", false );
				ed.commit();

				Toast toast = Toast.makeText( getApplicationContext(), getResources().getString( R.string.tab44 ), Toast.LENGTH_SHORT );
				LinearLayout toastView = ( LinearLayout ) toast.getView();
				TextView toastMessage = ( TextView ) toastView.getChildAt( 0 );
				toastMessage.setGravity( Gravity.CENTER );

				toast.show();
			}
		}

		// Marks the third tab's hint dismissed in preferences and starts measuring.
		if ( v.getId() == R.id.buttonT3 ) {
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean( "hintK3", false );
			ed.commit();

			vkluchenie3( true );
		}

		if ( v.getId() == R.id.startButton1 ) {
			CheckBox c3 = ( CheckBox ) findViewById( R.id.startCheckBox1 );
			SharedPreferences.Editor ed = prefs.edit();
			// The check box state is stored as the hint flag, so ticked means the second tab's
			// hint is shown when that tab opens.
			ed.putBoolean( "hintK2", c3.isChecked() );
			ed.commit();

			// When this changes the tab, onTabChanged runs and reads the flag just committed.
			tabHost.setCurrentTab( 1 );
		}

		if ( v.getId() == R.id.startButton2 ) {
			CheckBox c3 = ( CheckBox ) findViewById( R.id.startCheckBox2 );
			SharedPreferences.Editor ed = prefs.edit();
			ed.putBoolean( "hintK3", c3.isChecked() );
			ed.commit();

			tabHost.setCurrentTab( 2 );
		}
	}

	/**
	 * With vkl true, hides the second tab's hint, shows the wait layout and resets the run
	 * variables; with vkl false, shows the hint and sets dataok to 999 so the idle thread stops
	 * processing. Views are looked up in the current tab, so this must run while the second tab is
	 * shown.
	 */
	void vkluchenie( boolean vkl ) {
		if ( vkl ) {
			tabHost.getCurrentView().findViewById( R.id.scrollViewT2 ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.waitfor ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.dataLayout ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.textView4data ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textView4not ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textView4itog ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textView4itog2 ).setVisibility( View.INVISIBLE );

			// These run variables are shared with the third tab, so starting either tab discards
			// the other's progress.
			tab2showed = false;
			dataminmin = 100;
			datamaxmax = 0;
			// data itself is not cleared, but dataok counts from 0, so a window is processed only
			// after dataLimit new samples have replaced every slot.
			dataok = 0;
			played = false;
			tab2count = 0;
		} else {
			tabHost.getCurrentView().findViewById( R.id.scrollViewT2 ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.waitfor ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.dataLayout ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.textView4data ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textView4not ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textView4itog ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textView4itog2 ).setVisibility( View.INVISIBLE );

			dataok = 999;
		}
	}

	/**
	 * Same as vkluchenie for the third tab's views, except that played is not reset and there is
	 * no textView4not.
	 */
	void vkluchenie3( boolean vkl ) {
		if ( vkl ) {
			tabHost.getCurrentView().findViewById( R.id.scrollViewT3 ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.waitfor3 ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.dataLayout3 ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.textViewT3data ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textViewT3itog ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textViewT3itog2 ).setVisibility( View.INVISIBLE );

			tab2showed = false;
			dataminmin = 100;
			datamaxmax = 0;
			dataok = 0;
			tab2count = 0;

		} else {
			tabHost.getCurrentView().findViewById( R.id.scrollViewT3 ).setVisibility( View.VISIBLE );
			tabHost.getCurrentView().findViewById( R.id.waitfor3 ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.dataLayout3 ).setVisibility( View.GONE );
			tabHost.getCurrentView().findViewById( R.id.textViewT3data ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textViewT3itog ).setVisibility( View.INVISIBLE );
			tabHost.getCurrentView().findViewById( R.id.textViewT3itog2 ).setVisibility( View.INVISIBLE );

			dataok = 999;
		}
	}

	/**
	 * Sets played first, turns the music stream to its maximum volume, and plays the raw resource
	 * microwavepro through a new SoundPool once loading finishes.
	 */
	void playBeep() {
		played = true;
		setVolumeControlStream( AudioManager.STREAM_MUSIC );
		AudioManager audioManager = ( AudioManager ) this.getSystemService( AUDIO_SERVICE );
		int maxMusic = audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC );

		// The device's music volume is left at maximum afterwards.
		audioManager.setStreamVolume( AudioManager.STREAM_MUSIC, maxMusic, 0 );

		// A pool left from an earlier beep is released before the new one replaces it; onDestroy
		// releases the last one.
		if ( bell != null )
			bell.release();
		bell = new SoundPool( 2, AudioManager.STREAM_MUSIC, 0 );
		// load is asynchronous, so playback starts in this callback; status is not checked.
		bell.setOnLoadCompleteListener( new OnLoadCompleteListener() {
			@Override
			public void onLoadComplete( SoundPool soundPool, int sampleId, int status ) {
				soundPool.play( sampleId, 1.0f, 1.0f, 1, 0, 1.0f );
			}
		} );

		// The sound is looked up by name at run time from the raw resources, with priority 1.
		bell.load( this, getResources().getIdentifier( "microwavepro", "raw", getPackageName() ), 1 );
	}
}
