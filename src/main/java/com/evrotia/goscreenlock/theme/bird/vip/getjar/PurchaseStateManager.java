/*
 * Reads and writes purchase-related values in SharedPreferences for the given Context: a pending
 * rewards offer, a purchased flag, the latest transaction id, a gold count and a paying status.
 * Each group lives in its own world-readable preference file. The public save/get pairs check for
 * a null context, returning false, null or 0 in that case, and otherwise delegate to private
 * helpers that do the reads and writes. isVipUser instead opens another package's preferences
 * through createRemoteContext and looks up keys built by CryptTool from a level constant and the
 * user id.
 */
package com.evrotia.goscreenlock.theme.bird.vip.getjar;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/*
 * 付费状态管理
 */
public class PurchaseStateManager {
	public static final String	ALL_PAID		= "all_paid";
	public static final String	KEY_PAID_STATUS	= "key_paid_status";
	
	public static final String TRANSACTION = "transaction";
    public static final String LASTETRANSACTIONID = "latesttransactionid";
    public static final String GOLD_SAVE = "gold_save";
    public static final String GOLD_NUM = "gold_num";
    
    /**
     * Name of the preference file that holds the rewards offer entries below.
     */
    public static final String GET_JAR = "getjar";
    public static final String KEY_SHOW_REWARDS = "key_show_rewards";
    public static final String KEY_SHOW_REWARDS_PROD_ID = "key_show_rewards_prod_id";
    public static final String KEY_SHOW_REWARDS_PRICE = "key_show_rewards_price";
    
    public static final String PAYING_STATUS = "paying_status";
    public static final String PAYING_STATUS_NUM = "paying_status_num";
    
    
	/**
	 * Package whose preferences isVipUser reads.
	 */
	public static final String				PACKAGE_LAUNCHER = "com.gau.go.launcherex";
    
	/**
	 * Each level constant is combined with the user id through CryptTool.encrypt to form a lookup
	 * key in the remote preferences.
	 */
	public static final String THEME_CUSTOMER_LEVEL_1 = "theme_customer_level_1"; //保存的关键字（判断标志）
    public static final String THEME_CUSTOMER_LEVEL_2 = "theme_customer_level_2"; 
    /**
     * The public save/get pairs tolerate null, but saveShowRewards, removeShowRewards, the two
     * rewards getters and updateKey require a non-null context.
     */
    private Context mContext;

    public PurchaseStateManager(Context context) {
        mContext = context;
    }
    
    public void saveShowRewards(String productId, int price) {
        // Stores the flag, id and price in a single commit, so getShowRewardsProductId sees an id
        // only once the flag has been stored.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR, Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(KEY_SHOW_REWARDS, true);
        editor.putString(KEY_SHOW_REWARDS_PROD_ID, productId);
        editor.putInt(KEY_SHOW_REWARDS_PRICE, price);
        editor.commit();
    }
    
    public void removeShowRewards() {
 	   SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR, Context.MODE_WORLD_READABLE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Removes all three entries; afterwards getShowRewardsProductId returns null and
		// getShowRewardsPrice returns 0.
		editor.remove(KEY_SHOW_REWARDS);
		editor.remove(KEY_SHOW_REWARDS_PROD_ID);
		editor.remove(KEY_SHOW_REWARDS_PRICE);
		editor.commit();
    }
    
    public int getShowRewardsPrice() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR, Context.MODE_WORLD_READABLE);
        // Returns 0 when no offer is stored; this getter does not check the flag.
        int price = sharedPreferences.getInt(KEY_SHOW_REWARDS_PRICE, 0);
        return price;
    }
    
    public String getShowRewardsProductId() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(GET_JAR, Context.MODE_WORLD_READABLE);
        // null means no offer is stored; with the flag set, a missing id reads as an empty string.
        boolean b = sharedPreferences.getBoolean(KEY_SHOW_REWARDS, false);
        if (b) {
            return sharedPreferences.getString(KEY_SHOW_REWARDS_PROD_ID, "");
        } else {
            return null;
        }
    }


    public void updateKey() {
        // Uses a preference file named after this app's package name, separate from every other
        // file used here.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(mContext.getPackageName(), Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("purchased", true);
        editor.commit();
    }
	
	 // 写入sharepreference
    private void saveLatestTransactionIdToSharedPreferences(String transactionId) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(TRANSACTION, Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites any previously stored id.
        editor.putString(LASTETRANSACTIONID, transactionId);
        editor.commit();
    }

    // 读取出ID
    private String getLatestTransactionIdFromSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(TRANSACTION, Context.MODE_WORLD_READABLE);
        // Returns an empty string when nothing was saved, which differs from the null that
        // getLatestTransactionId returns for a null context.
        String id = sharedPreferences.getString(LASTETRANSACTIONID, "");
        return id;
    }

    /**
     * The argument is stored as the latest transaction id and replaces any earlier one; returns
     * false only when the context is null.
     */
    public boolean saveLatestTransactionId(String productId) {
        if (mContext != null) {
            saveLatestTransactionIdToSharedPreferences(productId);
            return true;
        }
        return false;
    }

    public String getLatestTransactionId() {
        if (mContext != null) {
            return getLatestTransactionIdFromSharedPreferences();
        } else {
            return null;
        }
    }
    
 // 写入sharepreference
    private void saveGoldToSharedPreferences(int gold) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(GOLD_SAVE, Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Overwrites the stored count with the given value rather than adding to it.
        editor.putInt(GOLD_NUM, gold);
        editor.commit();
    }

    // 读取出金币数
    private int getGoldFromSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(GOLD_SAVE, Context.MODE_WORLD_READABLE);
        int gold = sharedPreferences.getInt(GOLD_NUM, 0);
        // Returns 0 when nothing was saved, the same value getConis returns for a null context.
        return gold;
    }

    /**
     * Replaces the stored gold count; returns false only when the context is null.
     */
    public boolean saveConis(int gold) {
        if (mContext != null) {
            saveGoldToSharedPreferences(gold);
            return true;
        }
        return false;
    }

    public int getConis() {
        if (mContext != null) {
            return getGoldFromSharedPreferences();
        } else {
            return 0;
        }
    }
    
 // 写入sharepreference
    private void saveStatusToSharedPreferences(int status) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PAYING_STATUS, Context.MODE_WORLD_READABLE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(PAYING_STATUS_NUM, status);
        editor.commit();
    }

    // 读取出付费状态
    private int getStatusFromSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(PAYING_STATUS, Context.MODE_WORLD_READABLE);
        // Defaults to 0, so an unsaved status and a null context both read as 0.
        int status = sharedPreferences.getInt(PAYING_STATUS_NUM, 0);
        return status;
    }

    public boolean saveStatus(int status) {
        if (mContext != null) {
            saveStatusToSharedPreferences(status);
            return true;
        }
        return false;
    }

    public int getStatus() {
        if (mContext != null) {
            return getStatusFromSharedPreferences();
        } else {
            return 0;
        }
    }
    
    /**
     * Reads and writes are serialized on a dedicated lock object, and the field itself is also
     * volatile.
     */
    protected boolean getSuppressPurchaseOptionUI() {
        synchronized (this._suppressPurchaseOptionUILock) {
            return this._suppressPurchaseOptionUI;
        }
    }

    protected void setSuppressPurchaseOptionUI(boolean value) {
        synchronized (this._suppressPurchaseOptionUILock) {
            this._suppressPurchaseOptionUI = value;
        }
    }

    /**
     * Held only in memory for each instance; unlike the other values, it is never written to
     * preferences.
     */
    private volatile boolean _suppressPurchaseOptionUI = false;
    private Object _suppressPurchaseOptionUILock = new Object();
    
    
  //是否为会员
    public boolean isVipUser(String userId) 
    {
        // Starts as true, but every branch below reassigns it, so the result depends only on the
        // remote lookup.
        boolean paidStatus = true;
        String encryptedKey1 = CryptTool.encrypt(THEME_CUSTOMER_LEVEL_1, userId);
        // Null when the context is null or the package cannot be found; the user then counts as
        // not a member.
        Context context = createRemoteContext(mContext, PACKAGE_LAUNCHER);        
        if(context != null) 
        {
        	SharedPreferences sharedPreferences = context.
			getSharedPreferences("theme_paid_status", Context.MODE_WORLD_READABLE);	
        	// A stored entry under either the level-1 or the level-2 key counts as membership; the
        	// stored value itself is never checked.
        	String result_level1 = sharedPreferences.getString(encryptedKey1, null);	
        	if (result_level1 != null
        			|| sharedPreferences.getString(CryptTool.encrypt(THEME_CUSTOMER_LEVEL_2, userId), null) != null) {
        		paidStatus = true;
            } else {
            	paidStatus = false;
            }       	
        } 
        else 
        {
        	paidStatus = false;
        }
        return paidStatus;
    }
    
  //Create a context for any given package.
    public static Context createRemoteContext(Context context, String packageName) {
        // CONTEXT_INCLUDE_CODE together with CONTEXT_IGNORE_SECURITY loads the other package's
        // code into the returned context. A package that is not found is printed and yields null,
        // as does a null context or a null or empty package name.
        if (null != context && null != packageName && !"".equals(packageName)) {
            try {
                return context.createPackageContext(packageName,
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

}
