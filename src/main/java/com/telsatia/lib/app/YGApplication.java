/*
 * Provides the shared Android application base for a game library. Subclasses supply app identity,
 * leaderboard metadata and activity classes through the abstract methods, and onCreate wires up
 * the request factory, image cache, session and log singletons, event manager and player state.
 * The token stored in Preferences decides the registration flags, and those flags drive the
 * startup broadcasts. Preferences, the database helper and both database handles are created
 * lazily and cached in fields. The class also offers an app_data key-value store, review-prompt
 * and ad rules keyed on the manifest marketplace, and a bound notification service that is swapped
 * for the V2 service when it reports an older version.
 */
package com.telsatia.lib.app;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.telsatia.lib.R;
import com.telsatia.lib.auth.facebook.FBSession;
import com.telsatia.lib.database.ImageCache;
import com.telsatia.lib.database.YGDatabaseHelper;
import com.telsatia.lib.manager.YGLogManager;
import com.telsatia.lib.manager.YGPlatformEventManager;
import com.telsatia.lib.model.Player;
import com.telsatia.lib.model.Score;
import com.telsatia.lib.service.IYGNotificationService;
import com.telsatia.lib.service.YGLocalTokenBroadcaster;
import com.telsatia.lib.service.YGNotificationServiceV2;
import com.telsatia.lib.ws.request.WSRequestFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public abstract class YGApplication extends Application {

	public static final String PF_VER = "0.3.6";
	
	public static final String ACTION_UPDATE_PLAYER_INFO = "com.telsatia.lib.intent.action.UPDATE_PLAYER_INFO";
	public static final String ACTION_REQUEST_PLAYER_INFO = "com.telsatia.lib.intent.action.REQUEST_PLAYER_INFO";
	public static final String ACTION_UPDATE_LOCAL_TOKEN = "com.telsatia.lib.intent.action.UPDATE_LOCAL_TOKEN";

	public static final String INFO_APP_ID = "AppId";
	public static final String INFO_YOINK_TOKEN = "YoinkToken";
	public static final String INFO_YOINK_ID = "YoinkId";
	public static final String INFO_NICKNAME = "Nickname";
	
	
	public static final int REG_NONE = 0;
	public static final int REG_EMAIL = 1;
	public static final int REG_FB = 2;
	public static final int REG_GG = 4;
	/**
	 * Only the sign bit is set, so as an int this flag is negative; initPlayers relies on that
	 * when its "<= 0" test covers both no registration and guest.
	 */
	public static final int REG_GUEST = 0x80000000;
	
	/**
	 * isRegisteredPlayer looks for these markers anywhere in the stored token, and the guest
	 * marker takes priority over the other three.
	 */
	private static final String TOKEN_NOT_REGISTERED = "|guest|";
	private static final String TOKEN_EMAIL_REGISTERED = "|email|";
	private static final String TOKEN_FB_REGISTERED = "|fb|";
	private static final String TOKEN_GG_REGISTERED = "|goog|";


	/**
	 * Column indexes into each row returned by getLeaderboardTypeMetaData; initPlayers reads only
	 * column LB_TYPE, to key the rank-one placeholder map.
	 */
	public static final int LB_TYPE			= 0;
	public static final int LB_TYPE_STRING	= 1;
	public static final int LB_BUTTON		= 2;  
	public static final int LB_FEED_MY_RANK	= 3;
	public static final int LB_FEED_G1		= 4;
	public static final int LB_BUTTON_IMG_DEFAULT		= 5;
	public static final int LB_BUTTON_IMG_SELECTED		= 6;
	public static final int LB_NAME		= 7;

	/*
	 *   android manifest에서 마켓 구분을 지정하는 meta-data 키.
	 *   
	 * 	<meta-data android:name="com.telsatia.pkginfo.market.type" android:value="goog" />

	 *   본항목이 없는 경우, goog 항목으로 처리된다. 
	 *   
	 */
	public static final String META_MARKET_PLACE = "com.telsatia.pkginfo.market.type";
	
	
	protected Preferences	mPrefs;
	protected Player		mPlayer						= null;
	protected HashMap<Integer, Player> mG1Players		= new HashMap<Integer, Player>();

	private WSRequestFactory	mRequestFactory;
	private YGPlatformEventManager	mmgrPFEvents		= null;
	private YGBaseActivity	mBaseActivity				= null;
	private YGDatabaseHelper mDatabaseHelper			= null;
	private SQLiteDatabase mdbWritable					= null;
	private SQLiteDatabase mdbReadable					= null;
	private ImageCache	mImageCache;
	/**
	 * 2,000,000 bytes, passed as the size limit when onCreate builds the image cache.
	 */
	private int	mImageCacheMaxSize	= (1000 * 1000) * 2; /* 약 2 MB */

	/**
	 * Set by markLaunched and never cleared in this class, so once set it stays true for the life
	 * of the process.
	 */
	private boolean	mLaunched = false;

	private static final int DEFAULT_REVIEW_PROMPT_INTERVAL = 4;  // 4회 중에 1번 출력되느 것으로 기본값 설정.
	private int mAppReviewPromptInterval = 	DEFAULT_REVIEW_PROMPT_INTERVAL;
	
	/* 버전 문자열은 세 번째 '.' 앞까지만 저장한다.
	 * 예) 1.0.1 이면 1.0.1, 2.0.1.3 이면 2.0.1 로 저장.
	 */
	String mAppVersion	=	null;
	
	public abstract Class<?>   getLauncherActitityClass();
	protected abstract Class<?>   getBaseActitityClass();
	public abstract String getAppTag();
	public abstract String getAdMobId();
	public abstract String getAppName();
	public abstract int getAppId();
	public abstract int getDefaultAppConfigResId();
	public abstract int getDefaultFeedsResId();
	public abstract int getNumLeaderboardType();
	public abstract int getDefaultLeaderboardType();
	public abstract int getDefaultLeaderboardResId();
	public abstract int[][] getLeaderboardTypeMetaData();
	
	public abstract String getCBAppId();
	public abstract String getCBAppSignature();
	
	@Override
	public void onCreate()					{
		super.onCreate();

		// The request factory and image cache are ready before initPlayers runs at the end, so
		// anything triggered by its broadcasts can already use them.
		mRequestFactory = new WSRequestFactory(this);
		mRequestFactory.init();

		mImageCache	=	new ImageCache(this, "external_images", mImageCacheMaxSize);
		mImageCache.open();

		FBSession.createInstance(this);
		YGLogManager.createInstance(this);

		mmgrPFEvents = new YGPlatformEventManager();

		// Runs last because it reads Preferences and sends broadcasts that depend on the app being
		// set up.
		initPlayers();
	}
	

	@Override
	public void onTerminate()				{
		super.onTerminate();

		if( mDatabaseHelper != null)
			mDatabaseHelper.close();

		if( mmgrPFEvents != null)
			mmgrPFEvents = null;
	}

	
	public void markLaunched(){
		mLaunched = true;		
	}

	public boolean isLaunched(){
		return mLaunched ;
	}

	@Override
	public void onLowMemory()				{
		super.onLowMemory();

	}
	

	private void initPlayers()
	{
		mPlayer = getPlayer();
		// A negative REG_GUEST also passes this test, so guests and unregistered users both
		// trigger the player-info request, tagged with this app's id.
		if( isRegisteredPlayer() <= 0   ) // 등록되지 않은 유저이면 player 정보를 요청한다. 
		{
			Intent  locBroadIntent = new Intent(ACTION_REQUEST_PLAYER_INFO);
			locBroadIntent.putExtra(INFO_APP_ID , getAppId());
			sendBroadcast(locBroadIntent);
		}

		int  allTypeCnt  = getNumLeaderboardType();
		int[][]  locallbt  =  getLeaderboardTypeMetaData();

		for ( int i = 0 ; i < allTypeCnt  ; i ++ ){
			Player p  = new Player();
			p.setYoinkId(0);
			p.setNickname("Nobody");
			p.setFirstName("Unknown");
			p.setLastName("Name");
			Score  s = new Score();
			s.setYoinkId(0);
			s.setScoreType(1);
			s.setScore(0L);
			p.setScore(s);
			// The map is keyed by column LB_TYPE of each metadata row, and getLeaderboardTypeMetaData
			// must return at least getNumLeaderboardType rows. Rows with the same key overwrite
			// each other, keeping the last placeholder.
			mG1Players.put(locallbt[i][LB_TYPE], p) ;			
		}

		// Only REG_NONE reaches here; guests do not. The token may be null or a bare UUID in this
		// case, and it is handed to the broadcaster unchanged.
		if( isRegisteredPlayer() == REG_NONE )
		{
			String  tk = getPreferences().getYoinkToken();
			YGLocalTokenBroadcaster   locTokenTask = new YGLocalTokenBroadcaster(this, tk);
			locTokenTask.start();
		}


	}


	/**
	 * Lazily loads the player from Preferences and falls back to an empty Player, so the result is
	 * never null and later calls return the same cached object.
	 */
	public Player  getPlayer() {
		if (mPlayer == null) {
			mPlayer = getPreferences().loadPlayer();

			if (mPlayer == null) {
				mPlayer = new Player();
			}
		}

		return mPlayer;
	}


	/**
	 * Returns a bit mask built from the stored token. A null token, or one that parses as a UUID,
	 * gives REG_NONE; for example, "x|fb||goog|" gives REG_FB | REG_GG = 6.
	 */
	public int isRegisteredPlayer(){
		int  flagReg = REG_NONE;
		String tk = getPreferences().getYoinkToken();
		if( tk == null )
			return flagReg ;

		try{
			// UUID.fromString either returns a value or throws, so any parseable token returns
			// here; the exception only means the token carries markers and is checked below.
			UUID  reqId = UUID.fromString(tk);
			if( reqId != null )
				return flagReg;
		}catch( IllegalArgumentException e )
		{        		            
		}

		
		if( tk.contains(TOKEN_NOT_REGISTERED ))
			flagReg = REG_GUEST;
		else{
			if( tk.contains(TOKEN_FB_REGISTERED ))
				flagReg  |= REG_FB ;
			if( tk.contains(TOKEN_GG_REGISTERED ))
				flagReg  |= REG_GG ;
			if( tk.contains(TOKEN_EMAIL_REGISTERED ))
				flagReg  |= REG_EMAIL ;
		}

		return flagReg ;
	}
	


	/**
	 * Returns null for a leaderboard type that was not a LB_TYPE key during initPlayers.
	 */
	public Player getGlobalRank1Player(int  lbt){
		return mG1Players.get(lbt);
	}
	
	
	/**
	 * Access to preferences.
	 */
	final public Preferences getPreferences()				{
		if( mPrefs == null )
			mPrefs = new Preferences(this);
		return mPrefs;
	}

	protected final YGDatabaseHelper getDatabaseHelper()				{

		if( mDatabaseHelper == null ){
			mDatabaseHelper = new YGDatabaseHelper(getApplicationContext());			
		}

		return mDatabaseHelper;
	}

	/**
	 * Lazily creates the helper and keeps the first writable handle it opens; later calls return
	 * that cached handle rather than asking the helper again.
	 */
	final public SQLiteDatabase getWritableDatabase()				{

		if( mDatabaseHelper == null )
			mDatabaseHelper = new YGDatabaseHelper(getApplicationContext());

		if( mdbWritable == null )
			mdbWritable=	mDatabaseHelper.getWritableDatabase();

		return mdbWritable;
	}

	final public SQLiteDatabase getReadableDatabase()				{

		if( mDatabaseHelper == null )
			mDatabaseHelper = new YGDatabaseHelper(getApplicationContext()); 
		if( mdbReadable == null )
			mdbReadable=	mDatabaseHelper.getReadableDatabase();

		return mdbReadable;
	}
	

	/**
	 * Access to request factory.
	 */
	public WSRequestFactory getRequestFactory() {
		return mRequestFactory;
	}


	public final ImageCache getImageCache()		{
		return	mImageCache;
	}

	
	public final  YGPlatformEventManager  getPFEventManager(){
		return	mmgrPFEvents;
	}

	
	public FBSession getFBSession()			{
		return FBSession.getInstance();
	}


	public void setBaseActivity ( YGBaseActivity ac ){
		// Rejecting null keeps getBaseActivity from ever returning a value cleared through this
		// setter, though it is still null until the first call.
		if( ac == null ) throw new IllegalArgumentException("The argument 'activity' cannot be null");
		mBaseActivity = ac;
	}

	final public YGBaseActivity getBaseActivity(){
		return  mBaseActivity; 
	}

	public void resetBaseActivity(){
		Intent intent = new Intent(this, getBaseActitityClass() );
		// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
		// context, not from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.startActivity(intent);
	}
	

	public String  getTargetMarketplace(){
		String pf = null;

		//  AndroidManifest.xml search marketplace  name
		PackageManager  pm = getPackageManager();
		try {
			// Falls back to "goog" when the package lookup fails, the manifest has no meta-data,
			// or the key is absent; Bundle.getString also yields null when the value is not a
			// string.
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA); 
			if( ai != null && ai.metaData != null ){
				pf =  ai.metaData.getString(META_MARKET_PLACE);
			}
		} catch (PackageManager.NameNotFoundException e) {

		}

		//  default value setting
		if( pf == null )
			pf = "goog";

		return  pf ;
	}







	public String getDeviceId_2()
	{
		TelephonyManager  telephonyServiceManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		if( telephonyServiceManager != null) {
			return  telephonyServiceManager.getDeviceId();
		}
		throw new IllegalArgumentException("The given context cannot find the Telephony Manager");
	}

	public String getAndroidId() {
		return Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public final String getPhoneNumber()
	{
		TelephonyManager  telephonyServiceManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		if( telephonyServiceManager != null) {
			return  telephonyServiceManager.getLine1Number();
		}
		throw new IllegalArgumentException("The given context cannot find the Telephony Manager");
	}

	
	/**
	 * Counts calls in the stored status and returns true once per interval. With the default 4,
	 * status goes 0→1, 1→2, 2→3, 3→0, so the fourth call shows the prompt. A status of -1 from
	 * neverPromptAppReview stops counting, and the "amzn" marketplace never prompts.
	 */
	public boolean  shouldPromptAppReview(){
		boolean bShow =  false;

		String  mk = getTargetMarketplace();
		
		if ( "amzn".equalsIgnoreCase(mk) == false  ){
			// Reads mPrefs directly, not through getPreferences, so it depends on mPrefs having
			// been created earlier, as initPlayers does in onCreate.
			int status =mPrefs.getReviewPromptStatus();
			if ( status   >= 0   ){
				status += 1;
				status = status % mAppReviewPromptInterval;
				mPrefs.setReviewPromptStatus(status);
				if ( status == 0 ) // interval 수 만큼 도달한 경우, 한번만만 보여주자.
					bShow = true ;
			}
		}

		return bShow;
	}

	public  void   neverPromptAppReview(){
		mPrefs.setReviewPromptStatus(-1);
	}
	public  void   resetPromptAppReview(){
		mPrefs.setReviewPromptStatus(0);
	}


	
	
	
	
	public   boolean  isPaid(){ return false; }

	public    boolean  canShowAds(){

		boolean bShow =  false;

		String  mk = getTargetMarketplace();
		
		// Ads are allowed unless the marketplace is "motoe" or isPaid reports true; isPaid here
		// always returns false.
		bShow =  ( "motoe".equalsIgnoreCase(mk) == false &&  isPaid() ==  false ) ;
		
		return bShow;
	}
	
	


	/**
	 * Works as an upsert on app_data keyed by tag. It looks up the newest row for the tag; if none
	 * exists, or its value is null, a new row is inserted with both timestamps set to now.
	 */
	public void setAppState(String   tag, String val, String typ  ){
		String  v = null;

		SQLiteDatabase sdb = getDatabaseHelper().getWritableDatabase();

		String   whereCls = "tag=?" ;
		String[] whereArgs = new String[] { String.valueOf(tag) };
		// Uses the helper's own writable handle rather than the cached mdbWritable.
		Cursor cur = sdb.query("app_data", null, whereCls, whereArgs,  null, null, "modifieded_time" + " DESC");
		if( cur != null ){	
			if(cur.moveToFirst()){
				v = cur.getString(cur.getColumnIndex("value" ));				
			}
			cur.close();
		}

		long  now = System.currentTimeMillis();
		ContentValues values = new ContentValues();

		if ( v == null  ){
			values.put("tag", tag );
			values.put("value", val);
			values.put("type", typ);
			values.put("created_time", now);
			values.put("modifieded_time", now);
			sdb.insert("app_data", null, values);
		}
		else{
			values.put("value", val);
			values.put("modifieded_time", now);
			// The update uses the tag condition alone, so it rewrites every row with this tag, not
			// just the newest one.
			sdb.update("app_data", values, whereCls, whereArgs);
		}		
	}

	/**
	 * Stores the value with type "text".
	 */
	public void setAppState(String   tag, String val  ){
		setAppState( tag,   val,  "text"  );
	}

	/**
	 * Returns the value of the most recently modified row for the tag, or null if there is none.
	 */
	public String  getAppState( String tag ){
		String v = null ;

		SQLiteDatabase sdb = getDatabaseHelper().getReadableDatabase();
		
		String   whereCls = "tag=?" ;
		String[] whereArgs = new String[] { String.valueOf(tag) };
		
		Cursor cur = sdb.query("app_data", null, whereCls, whereArgs,  null, null, "modifieded_time" + " DESC");
		if( cur != null ){	
			if(cur.moveToFirst()){
				v = cur.getString(cur.getColumnIndex("value" ));				
			}
			cur.close();
		}

		return v;
	}

	public int getLastPlayedLeaderboardType(){
		int   lbt	= -1;
		// getPreferences creates mPrefs on demand, so this test also makes sure mPrefs is set
		// before the else branch reads it.
		if( mPrefs == null &&  this.getPreferences() == null )
			lbt = getDefaultLeaderboardType();
		else{

			lbt = mPrefs.getGameTypePlayedLast();
			if ( lbt <= 0 ) // 이 값이 0이면,  최초 실행 이므로 디폴트값.
				lbt = getDefaultLeaderboardType();
		}
		
		return   lbt;
	}


	/**
	 * Caches the version name cut before its third dot, e.g. "10.2.3.4.5" becomes "10.2.3". A name
	 * with fewer dots, or one starting with a dot (fr == 0), is kept whole; if the lookup fails
	 * the result stays null and is retried on the next call.
	 */
	final public  String  getAppVersion(){
		if ( mAppVersion  ==  null  ){
			PackageManager  pm = getPackageManager();
			String ver = null;
			try {
				ver = pm.getPackageInfo(getPackageName(), 0).versionName;
			} catch (PackageManager.NameNotFoundException e1) {


			}
			if( ver != null  ){
				int  fr = ver.indexOf(".");
				if ( fr > 0 ){
					fr = ver.indexOf(".", fr + 1 )  ;
					if ( fr > 0 ){
						fr = ver.indexOf(".", fr + 1 )  ;
						if ( fr > 0 ){
							mAppVersion = ver.substring(0, fr);
						}
					}
				}
				if( mAppVersion == null )
					mAppVersion = ver;
			}			
		}
		return  mAppVersion;
	}




    ///  notification part
    // AIDL type 서비스 시작하에 대한  연결 관련된 설정...
    IYGNotificationService mNotifService = null;
    /**
     * Binding is asynchronous, so the version check runs only once the connection delivers the
     * binder; a disconnect clears mNotifService so the next start binds again.
     */
    private ServiceConnection mNotifConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
        	mNotifService = IYGNotificationService.Stub.asInterface(service);
        	
        	checkVersion();
        }
        @Override
        public void onServiceDisconnected(ComponentName  className) {
        	mNotifService = null;
        }
    };
	/**
	 * First stops any running service with the given short class name, then binds, or checks the
	 * version directly if the service is already connected.
	 */
	public void startNotificationService(){
		
		killRunningService("com.telsatia.lib.service.YGNotificationService");
		
		checkCurrentService();
	}
    public  void killRunningService(String targetService){
    	ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    	// Only the first 100 running services are examined.
    	List<ActivityManager.RunningServiceInfo> service = activityManager.getRunningServices(100);

    	if (service != null) {
    	   	for (Iterator<ActivityManager.RunningServiceInfo> iterator = service.iterator(); iterator.hasNext();) {
    	   		ActivityManager.RunningServiceInfo srvInfo = iterator.next();
 
    	   		String  CN = srvInfo.service.getShortClassName();
    	   		if( CN.equalsIgnoreCase(targetService)  ){
	    	         stopService(new Intent().setComponent(srvInfo.service));//서비스 중지      	 
    	   		}
    		}
    	}
    }

	private void checkCurrentService() {
		if ( mNotifService == null)
		{
			bindService(new Intent(IYGNotificationService.class.getName()).setPackage(getPackageName()), mNotifConnection, Context.BIND_AUTO_CREATE);
		}
		else{
			checkVersion();
		}
	}
	private void checkVersion() {
		try {
			String  ver =  mNotifService.getVersion();
			
			String pkg = mNotifService.getPackageName();
			
			// The comparison is done character by character as text: "1.5" gives a positive
			// result, so the old services are stopped and YGNotificationServiceV2 is started;
			// "2.0" or later just fetches. Remote or other failures, including a null version, are
			// silently ignored.
			if( "2.0".compareToIgnoreCase(ver)  > 0 ) // true 는 compare 값이 1 일때 처럼   순서상  뒷단에 있는 경우 이다.
			{
				killRunningService("com.telsatia.lib.service.YGNotificationServiceV2");
				killRunningService("com.telsatia.lib.service.IYGNotificationService");
				
		    	Intent  serviceIntent = new Intent();
		    	serviceIntent.setClass(this, YGNotificationServiceV2.class );
		        this.startService(serviceIntent);				
			}
			else{
				mNotifService.fetch();				
			}
			
		} catch (RemoteException e) {
			
		} catch (Exception e) {
			
		}
	}


    public void  showAbout( Context ctx){
	    PackageManager  pm = getPackageManager();
	    String ver = "";
	    try {
			ver = pm.getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			
		}
	    // The version name stays empty if the package lookup fails, giving a title such as
	    // "AppName Ver.".
	    String  appVer = "Ver." + ver;

	    Resources	res	=	getResources();
         String   cpr = res.getString(R.string.app_copyright);
         
         AlertDialog.Builder   dialog =  new  AlertDialog.Builder(ctx);
         dialog.setTitle( getAppName() + " " + appVer );
         dialog.setMessage(cpr);
         dialog.create() ;
         dialog.show();
    }
}
