/*
 * Chooses the app's server addresses by environment and writes them into the static fields of
 * FundApiUrls. The static envFlags array marks the selected environment: alpha, beta, official,
 * lvs or backup. The constructor loads the flags from preferences. applyEnvironment then turns the
 * selected index into trade, config, help and other URLs and finishes with FundApiUrls.reloadUrls;
 * those URLs come either from a fixed per-environment table or from a stored trade base address. A
 * separate stored "1"/"2" value picks between two config host lists, and a stored int picks the
 * mini program domain. selectAndSave and saveAddresses persist their state first and then re-run
 * applyEnvironment.
 */
package com.elveza.android.fund.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.elveza.android.fund.bean.user.FundUser;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.logevent.LogEventConfig;

public class ServerAddressManager {
	/**
	 * Environment index used when no flag is set, and the start value of every loop that scans
	 * envFlags; 3 is the lvs slot.
	 */
	private static final int fallbackIndex = 3;
	/**
	 * Same value as fallbackIndex and as the result of getDefaultIndex.
	 */
	public static final int defaultIndex = 3;

	/**
	 * These paths are appended to the domain from getMiniProgramDomain, so the domain must end
	 * with a slash.
	 */
	private static String appletListPath = "ConfigApplet/AppletApi/GetAppletList";
	private static String appletPackagePath = "ConfigApplet/AppletApi/GetAppletPackageById";

	// Flags for the alpha, beta, official, lvs and backup environments; lvs is the default.
	public static boolean[] envFlags = {false, false, false, true, false};
	/**
	 * Slot 0 is used only when the stored domain index is exactly 0; every other case uses slot 1.
	 */
	private static String[] miniProgramDomains = {"https://applet-test.example/", "https://applet.example/"};

	/**
	 * Indexed by the slot passed to applyConfigHost: 0 for alpha and official, 1 for beta, 2 for
	 * lvs and backup. This list is read when the restore value is "1".
	 */
	private static String[] appconfigHosts = {
		"https://config-internal.example/",
		"https://config-staging.example/",
		"https://config-primary.example/"
	};

	/**
	 * Same slot layout as appconfigHosts, read when the restore value is "2".
	 */
	private static String[] appconfigAltHosts = {
		"https://config-staging.example/",
		"https://config-staging.example/",
		"https://config-secondary.example/"
	};

	private static String getDefaultDomain() {
		return miniProgramDomains[1];
	}

	/**
	 * A missing key reads as -1 and goes to slot 1, as does any value other than 0 (for example
	 * 5).
	 */
	private static String getMiniProgramDomain(SharedPreferences prefs) {
		int domainIndex = prefs.getInt("envminiprogramdomain", -1);
		if (domainIndex == -1) {
			return getDefaultDomain();
		}
		if (domainIndex == 0) {
			return miniProgramDomains[0];
		}
		return miniProgramDomains[1];
	}

	/**
	 * True unless the stored value is exactly 0, so a missing key (-1) also gives true.
	 */
	public static boolean isMiniProgramDomainSet(SharedPreferences prefs) {
		int domainIndex = prefs.getInt("envminiprogramdomain", -1);
		return domainIndex != 0;
	}

	public static String getAppletListUrl(SharedPreferences prefs) {
		String domain = getMiniProgramDomain(prefs);
		return domain + appletListPath;
	}

	/**
	 * Gives the same result as getAppletListUrl.
	 */
	public static String getAppletListUrlDirect(SharedPreferences prefs) {
		return getAppletListUrl(prefs);
	}

	public static String getAppletPackageUrl(SharedPreferences prefs) {
		String domain = getMiniProgramDomain(prefs);
		return domain + appletPackagePath;
	}

	/**
	 * Gives the same result as getAppletPackageUrl.
	 */
	public static String getAppletPackageUrlDirect(SharedPreferences prefs) {
		return getAppletPackageUrl(prefs);
	}

	/**
	 * Preference key holding "1" or "2"; a missing key is read as "1" everywhere in this class.
	 */
	private static String configRestoreKey = "serveripmanager_config_restore";

	/**
	 * Flips the stored restore value only when key equals the stored value, then re-applies the
	 * config host. Example: stored "1", key "1" stores "2", and with lvs selected
	 * appconfigAltHosts[2] becomes the host. A key that does not match changes nothing.
	 */
	public static void toggleConfigRestore(String key, SharedPreferences prefs) {
		if (prefs == null) {
			return;
		}

		// The loop keeps the last set flag, so the highest set index wins; with no flag set, i
		// stays 3.
		int i = fallbackIndex;
		for (int flagIdx = 0; flagIdx < envFlags.length; flagIdx++) {
			if (envFlags[flagIdx]) {
				i = flagIdx;
			}
		}

		String current = prefs.getString(configRestoreKey, "1");
		if (key.equals(current)) {
			if (current.equals("1")) {
				prefs.edit().putString(configRestoreKey, "2").apply();
			} else if (current.equals("2")) {
				prefs.edit().putString(configRestoreKey, "1").apply();
			}

			// Maps the environment to a host slot: lvs or backup to 2, beta to 1, alpha or
			// official to 0.
			if (i == 3 || i == 4) {
				applyConfigHost(2, prefs);
			} else if (i == 1) {
				applyConfigHost(1, prefs);
			} else {
				applyConfigHost(0, prefs);
			}
		}
	}

	/**
	 * Stores any value without checking it. A value other than "1" or "2" makes applyConfigHost
	 * leave appConfigHost as it was.
	 */
	public static void setConfigRestore(String value, SharedPreferences prefs) {
		if (prefs == null) {
			return;
		}

		int i = fallbackIndex;
		for (int flagIdx = 0; flagIdx < envFlags.length; flagIdx++) {
			if (envFlags[flagIdx]) {
				i = flagIdx;
			}
		}

		prefs.edit().putString(configRestoreKey, value).apply();

		if (i == 3 || i == 4) {
			applyConfigHost(2, prefs);
		} else if (i == 1) {
			applyConfigHost(1, prefs);
		} else {
			applyConfigHost(0, prefs);
		}
	}

	/**
	 * Returns "1" for null prefs, the same default as a missing key.
	 */
	public static String getConfigRestore(SharedPreferences prefs) {
		if (prefs != null) {
			return prefs.getString(configRestoreKey, "1");
		}
		return "1";
	}

	/**
	 * prefs must be non-null, and index must be 0 to 2. When the restore value is neither "1" nor
	 * "2", appConfigHost keeps its previous value.
	 */
	public static void applyConfigHost(int index, SharedPreferences prefs) {
		String current = prefs.getString(configRestoreKey, "1");
		if (current.equals("1")) {
			FundApiUrls.appConfigHost = appconfigHosts[index];
		} else if (current.equals("2")) {
			FundApiUrls.appConfigHost = appconfigAltHosts[index];
		}
	}

	/**
	 * Each URL getter below reads FundApiUrls.appConfigHost at call time, so it follows the latest
	 * applyEnvironment or applyConfigHost call.
	 */
	public String getShortUrlInfoUrl() {
		String url = FundApiUrls.appConfigHost + "ad/shorturlinfo";
		return url;
	}

	public String getAdConfigUrl() {
		String url = FundApiUrls.appConfigHost + "ad/config";
		return url;
	}

	public String getGlobalConfigUrl() {
		String url = FundApiUrls.appConfigHost + "config/global";
		return url;
	}

	public String getLoginAdUrl() {
		String url = FundApiUrls.appConfigHost + "config/loginad";
		return url;
	}

	public String getHomeNewUrl() {
		String url = FundApiUrls.appConfigHost + "config/homenew";
		return url;
	}

	public String getHomeNewDynamicUrl() {
		String url = FundApiUrls.appConfigHost + "config/homenewdynamic";
		return url;
	}

	public String getProductExplainUrl() {
		// Ends with a slash, unlike getProductExplainBaseUrl, which returns the same path without
		// it.
		String url = FundApiUrls.appConfigHost + "config/ProductExplain/";
		return url;
	}

	public String getSudokuUrl() {
		String url = FundApiUrls.appConfigHost + "ad/sudoku";
		return url;
	}

	public String getAdDetailUrl() {
		String url = FundApiUrls.appConfigHost + "ad/Detail";
		return url;
	}

	public String getAdMeUrl() {
		String url = FundApiUrls.appConfigHost + "ad/Me";
		return url;
	}

	public String getCheckDeviceIdUrl() {
		String url = FundApiUrls.appConfigHost + "act/checkdeviceId";
		return url;
	}

	public String getApplyImgCodeUrl() {
		String url = FundApiUrls.appConfigHost + "act/ApplyImgCode";
		return url;
	}

	public String getApplySmsCodeUrl() {
		String url = FundApiUrls.appConfigHost + "act/ApplySmsCode";
		return url;
	}

	public String getApplyAccessUrl() {
		String url = FundApiUrls.appConfigHost + "act/ApplyAccess";
		return url;
	}

	public String getRedirectToZtUrl() {
		// The #id# marker is returned as is, inside the path.
		String url = FundApiUrls.appConfigHost + "ad/RedirectToZt/#id#/";
		return url;
	}

	public String getProductExplainBaseUrl() {
		String url = FundApiUrls.appConfigHost + "config/ProductExplain";
		return url;
	}

	public String getNoticeUrl() {
		String url = FundApiUrls.appConfigHost + "config/Notice";
		return url;
	}

	public String getMeProductUrl() {
		String url = FundApiUrls.appConfigHost + "config/MeProduct";
		return url;
	}

	public String getBigDataModuleUrl() {
		String url = FundApiUrls.appConfigHost + "config/BigDatamodule/";
		return url;
	}

	public String getBigDataListUrl() {
		String url = FundApiUrls.appConfigHost + "config/BigDataList/";
		return url;
	}

	/**
	 * isCombo is a boxed Boolean, so passing null throws NullPointerException when it is unboxed.
	 */
	public String getBigDataDetailUrl(Boolean isCombo) {
		if (isCombo) {
			return FundApiUrls.appConfigHost + "config/ComboDataDetail/";
		}
		return FundApiUrls.appConfigHost + "config/BigDatadetail/";
	}

	/**
	 * Static, so isDebugMode needs no instance; setDebugMode and loadDebugMode keep it in step
	 * with the stored debug key.
	 */
	private static boolean debugMode = false;
	public static String alphaKey = "alpha";
	public static String betaKey = "beta";
	public static String officialKey = "official";
	public static String lvsKey = "lvs";
	public static String backupKey = "backup";
	public static String baseAddressKey = "baseAddress";
	public static String baseBackupAddressKey = "basebackupaddress";
	public static String currentIndexKey = "currentIndex";
	public static String debugKey = "debug";
	/**
	 * Each pair holds the primary address key at index 0 and the backup at index 1, matching
	 * keys[0] and keys[1] in saveAddresses.
	 */
	public static final String[] loginAddressKeys = new String[] { "loginAddress", "loginBackAddress" };
	public static final String[] forgetPassAddressKeys = new String[] { "ForgetpassAddress", "ForgetpassBackAddress" };
	public static final String[] openAccountAddressKeys = new String[] { "OpenaccountAddress", "OpenaccountBackAddress" };

	/**
	 * Singleton created lazily by getInstance.
	 */
	private static ServerAddressManager instance;
	private Context context;
	/**
	 * When true, resolveBaseAddress reads the forget-password keys instead of the base address
	 * keys.
	 */
	private boolean forgetPassMode;
	/**
	 * Shared by every EnvironmentConfig as one array.
	 */
	private String[] serviceNames = new String[]{"老接口", "新接口BUSS", "新接口Trade", "新接口User", "活期宝", "appconfig", "fundex2", "fundsoft", "帮助中心", "意见反馈", "fundex", "新配置", "资讯正文", "未使用", "积分系统", "基金吧", "交易查询"};

	private String[] internalUrls;
	private String[] publicTestUrls;
	private String[] officialUrls;
	private String[] officialLvsUrls;
	private String[] backupUrls;
	private String[] internalBackupUrls;

	/**
	 * Slots follow the envFlags order; slot 4 may be rebuilt by applyEnvironment.
	 */
	private EnvironmentConfig[] environments = new EnvironmentConfig[5];

	/**
	 * The constructor copies the stored flags into envFlags and applies them right away. It stores
	 * the given context, and getInstance replaces it on each call.
	 */
	private ServerAddressManager(Context context) {
		this.context = context;
		// applyEnvironment reads these positions: 0–3 trade service hosts (official index only), 4
		// trade app, 5 config host, 6 fundex2, 7 fundsoft, 8 help, 9 feedback, 10 fundex, 12 news
		// content and 14 integral.
		internalUrls = new String[]{"http://203.0.113.10:8000", "http://203.0.113.10:8000", "http://203.0.113.10:8000", "http://203.0.113.10:8000",
				"http://203.0.113.11/app",
				"http://config-legacy.example/test",
				"staging2.example",
				"http://staging.example/fundapp",
				"https://help-staging.example/",
				"staging2.example/ContactUs/phoneapi.aspx",
				"http://staging.example/api",
				"http://config-primary.example:8001",
				"http://staging.example/newstest/NewsAdapterNew.aspx",
				"http://staging2.example/FundMobileApi/",
				"https://points.example/",
				"http://forum-staging.example/",
				"https://query-internal.example/#",
				"https://config-primary.example:444/ad/shorturlinfo",};

		publicTestUrls = new String[]{"https://trade-api.example", "https://trade-api.example", "https://trade-api.example", "https://trade-api.example",
				"https://trade-app-staging.example/AppLVS",
				"http://config-legacy.example/test",
				"staging2.example",
				"http://staging.example/fundapp",
				"https://help-staging.example/",
				"staging2.example/ContactUs/phoneapi.aspx",
				"http://staging.example/api",
				"http://config-primary.example:8001",
				"http://staging.example/newstest/NewsAdapterNew.aspx",
				"http://staging2.example/FundMobileApi/",
				"https://points.example/",
				"http://forum-staging.example/",
				"https://query-internal.example/#",
				"https://config-primary.example:444/ad/shorturlinfo",};

		officialUrls = new String[]{"https://trade-api.example:443", "https://trade-api.example:451", "https://trade-api.example:452", "https://trade-api.example:450",
				"https://trade-app.example/app",
				"http://config-legacy.example",
				"exchange2.example",
				"http://software.example/fundapp",
				"https://help.example/",
				"http://user-opinions.example/phoneapi.aspx",
				"http://exchange.example/FundWebServices",
				"http://config-primary.example",
				"http://news-portal.example/mobilenews/NewsAdapterNew.aspx",
				"http://staging2.example/FundMobileApi/",
				"https://points.example/",
				"http://forum.example/",
				"https://query.example/#",
				"https://config-primary.example:444/ad/shorturlinfo",};

		officialLvsUrls = new String[]{"https://trade-api-lb2.example:443", "https://trade-api-lb2.example:443", "https://trade-api-lb2.example:443", "https://trade-api-lb2.example:443",
				"https://trade-app.example/AppLVS",
				"http://config-legacy.example",
				"exchange2.example",
				"http://software.example/fundapp",
				"https://help.example/",
				"http://user-opinions.example/phoneapi.aspx",
				"http://exchange.example/FundWebServices",
				"http://config-primary.example",
				"http://news-portal.example/mobilenews/NewsAdapterNew.aspx",
				"http://staging2.example/FundMobileApi/",
				"https://points.example/",
				"http://forum.example/",
				"https://query.example/#",
				"https://config-primary.example/ad/shorturlinfo",};

		backupUrls = new String[]{"https://mobile-api-lb.example:444", "https://mobile-api-lb.example:444", "https://mobile-api-lb.example:444", "https://mobile-api-lb.example:444",
				"https://trade-app.example/AppLVS",
				"http://config-legacy.example",
				"exchange2.example",
				"http://software.example/fundapp",
				"https://help.example/",
				"http://user-opinions.example/phoneapi.aspx",
				"http://exchange.example/FundWebServices",
				"http://config-primary.example",
				"http://news-portal.example/mobilenews/NewsAdapterNew.aspx",
				"http://staging2.example/FundMobileApi/",
				"https://points.example/",
				"http://forum.example/",
				"https://query.example/#",
				"https://config-primary.example/ad/shorturlinfo",};

		// Put into slot 4 only when alpha is the selected environment.
		internalBackupUrls = new String[]{"http://203.0.113.10:8000", "http://203.0.113.10:8000", "http://203.0.113.10:8000", "http://203.0.113.10:8000",
				"http://203.0.113.11/app",
				"http://config-legacy.example/test",
				"staging2.example",
				"http://staging.example/fundapp",
				"http://staging.example/help/",
				"http://user-opinions.example/phoneapi.aspx",
				"http://staging.example/api",
				"http://config-primary.example:8001",
				"http://staging.example/newstest/NewsAdapterNew.aspx",
				"http://staging2.example/FundMobileApi/",
				"http://203.0.113.12:8111/",
				"http://forum-staging.example/",
				"https://query-internal.example/#",
				"https://config-primary.example:444/ad/shorturlinfo",};

		environments[0] = new EnvironmentConfig("内测环境", serviceNames, internalUrls);
		environments[1] = new EnvironmentConfig("公测环境", serviceNames, publicTestUrls);
		environments[2] = new EnvironmentConfig("正式环境(3.8.0前适用)", serviceNames, officialUrls);
		environments[3] = new EnvironmentConfig("正式环境", serviceNames, officialLvsUrls);
		environments[4] = new EnvironmentConfig("备用环境", serviceNames, backupUrls);

		// With null prefs, envFlags keeps its defaults and FundApiUrls is not touched until
		// applyEnvironment runs later.
		SharedPreferences prefs = SharedPrefsHelper.getPreferences(context);
		if (prefs != null) {
			boolean storedAlpha = prefs.getBoolean(alphaKey, false);
			boolean storedOfficial = prefs.getBoolean(officialKey, false);
			boolean storedLvs = prefs.getBoolean(lvsKey, false);
			boolean storedBackup = prefs.getBoolean(backupKey, false);
			envFlags[0] = storedAlpha;
			envFlags[1] = prefs.getBoolean(betaKey, false);
			envFlags[2] = storedOfficial;
			envFlags[3] = storedLvs;
			envFlags[4] = storedBackup;
			applyEnvironment(prefs);
		}
	}

	/**
	 * Finds the selected index and sets logging and debug state. It then fills FundApiUrls, from
	 * the table for index 2 or from a resolved base address for the rest. Last, it overrides the
	 * config host and calls reloadUrls.
	 */
	public void applyEnvironment(SharedPreferences prefs) {
		int selectedIndex = fallbackIndex;
		boolean anyFlagSet = false;
		// Keeps the last set flag, so when several flags are set the highest index wins.
		for (int i = 0; i < envFlags.length; i++) {
			if (envFlags[i]) {
				anyFlagSet = true;
				selectedIndex = i;
			}
		}

		// Any selection other than lvs stores debug mode as on; this method never turns it off.
		if (selectedIndex != fallbackIndex) {
			setDebugMode(prefs, true);
		}

		// Only lvs and backup count as non-test for event logging.
		if (selectedIndex == 3 || selectedIndex == 4) {
			LogEventConfig.testEnvironment = false;
		} else {
			LogEventConfig.testEnvironment = true;
		}

		// With no flag set the index is already 3, so this marks lvs to make isLvsEnabled and
		// getSelectedIndex agree with it.
		if (!anyFlagSet) {
			envFlags[3] = true;
		}

		// When only backup is selected, neither branch runs and slot 4 keeps its previous table.
		if (selectedIndex == 0) {
			environments[4] = new EnvironmentConfig("备用环境", serviceNames, internalBackupUrls);
		} else if (envFlags[1] || envFlags[2] || envFlags[3]) {
			environments[4] = new EnvironmentConfig("备用环境", serviceNames, backupUrls);
		}

		// The pre-3.8.0 official environment takes each trade service host straight from the table
		// and leaves tradeApiBaseUrl unchanged.
		if (selectedIndex == 2) {
			FundApiUrls.oldApiUrl = environments[selectedIndex].urls[0];
			FundApiUrls.scoreHomeUrl = environments[selectedIndex].urls[1] + "/score/home/";
			FundApiUrls.homeUrl452 = environments[selectedIndex].urls[2] + "/home/";
			FundApiUrls.accountHomeUrl = environments[selectedIndex].urls[3] + "/home/";
			FundApiUrls.tradeAppUrl = environments[selectedIndex].urls[4];
			FundApiUrls.appConfigHost = environments[selectedIndex].urls[5];
			FundApiUrls.fundEx2Host = environments[selectedIndex].urls[6];
		} else {
			String baseAddress = resolveBaseAddress(prefs, selectedIndex);
			// An exception here leaves baseAddress untrimmed.
			try {
				if (baseAddress.endsWith("/")) {
					baseAddress = baseAddress.substring(0, baseAddress.length() - 1);
				}
			} catch (Exception e) {
			}

			FundApiUrls.oldApiUrl = baseAddress + "/Old";
			FundApiUrls.tradeApiBaseUrl = baseAddress;
			FundApiUrls.dqbUrl = baseAddress + "/Business/dqb/";
			FundApiUrls.homeUrl451 = baseAddress + "/Business/home/";
			FundApiUrls.hqbUrl = baseAddress + "/Business/hqb/";
			FundApiUrls.zsbUrl = baseAddress + "/Business/zsb/";
			FundApiUrls.homeUrl452 = baseAddress + "/Trade/home/";
			FundApiUrls.accountHomeUrl = baseAddress + "/User/home/";
			FundApiUrls.gdlcHomeUrl = baseAddress + "/Gdlc/home/";
			FundApiUrls.scoreHomeUrl = baseAddress + "/score/home/";
			FundApiUrls.subAccountUrl = baseAddress + "/User/SubAccount/";
			FundApiUrls.conditionTradeUrl = baseAddress + "/Business/ConditionTrade/";
			FundApiUrls.tradeAppUrl = environments[selectedIndex].urls[4];
			FundApiUrls.appConfigHost = environments[selectedIndex].urls[5];
			FundApiUrls.fundEx2Host = environments[selectedIndex].urls[6];
			FundApiUrls.fundSoftAppUrl = environments[selectedIndex].urls[7];
			FundApiUrls.helpMobUrl = environments[selectedIndex].urls[8];
		}

		// Runs after urls[5] has been assigned, so a restore value of "1" or "2" replaces the
		// table's config host.
		if (selectedIndex == 3 || selectedIndex == 4) {
			applyConfigHost(2, prefs);
		} else if (selectedIndex == 1) {
			applyConfigHost(1, prefs);
		} else {
			applyConfigHost(0, prefs);
		}

		// Set for every environment, from the same table positions.
		FundApiUrls.feedbackUrl = environments[selectedIndex].urls[9];
		FundApiUrls.fundExHost = environments[selectedIndex].urls[10];
		FundApiUrls.newsContentUrl = environments[selectedIndex].urls[12];
		FundApiUrls.integralMobUrl = environments[selectedIndex].urls[14];

		// Called last, so reloadUrls sees every field set above.
		FundApiUrls.reloadUrls();
	}

	/**
	 * Re-reads debug mode and all five flags from preferences, then re-applies them.
	 */
	public void reloadConfig(SharedPreferences prefs) {
		loadDebugMode(prefs);
		envFlags[0] = prefs.getBoolean(alphaKey, false);
		envFlags[1] = prefs.getBoolean(betaKey, false);
		envFlags[2] = prefs.getBoolean(officialKey, false);
		envFlags[3] = prefs.getBoolean(lvsKey, false);
		envFlags[4] = prefs.getBoolean(backupKey, false);
		applyEnvironment(prefs);
	}

	/**
	 * The first call runs the constructor, which applies the stored environment; every call
	 * replaces the stored context.
	 */
	public static synchronized ServerAddressManager getInstance(Context context) {
		if (instance == null) {
			instance = new ServerAddressManager(context);
		}
		instance.context = context;
		return instance;
	}

	/**
	 * Returns the field itself, so slot 4 can change after the next applyEnvironment.
	 */
	public EnvironmentConfig[] getEnvironments() {
		return environments;
	}

	/**
	 * True when either lvs or backup is flagged.
	 */
	public boolean isLvsEnabled() {
		if (envFlags[3] || envFlags[4]) {
			return true;
		}
		return false;
	}

	public boolean isBackupEnvironment() {
		if (envFlags[4]) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the first set flag, the lowest index, while the loops elsewhere keep the last one;
	 * the two agree when exactly one flag is set.
	 */
	public int getSelectedIndex() {
		for (int i = 0; i < envFlags.length; i++) {
			if (envFlags[i]) {
				return i;
			}
		}
		return fallbackIndex;
	}

	public String getSelectedServiceName() {
		int selectedIndex = getSelectedIndex();
		return environments[selectedIndex].name;
	}

	/**
	 * Does nothing when either address is empty or manual IP input is on. Otherwise it stores the
	 * pair under keys, also under the base keys unless keys is the forget-password pair, and
	 * reloads the configuration.
	 */
	public void saveAddresses(SharedPreferences prefs, String primaryAddress, String backupAddress, String[] keys) {
		if (DisplayFormatUtil.isEmptyValue(primaryAddress) || DisplayFormatUtil.isEmptyValue(backupAddress) || isManualInputIp()) {
			return;
		}

		prefs.edit().putString(keys[0], primaryAddress).putString(keys[1], backupAddress).apply();
		// Array equals compares identity, so only the forgetPassAddressKeys constant itself skips
		// the base keys.
		if (!keys.equals(forgetPassAddressKeys)) {
			prefs.edit().putString(baseAddressKey, primaryAddress).putString(baseBackupAddressKey, backupAddress).apply();
		}
		// Re-runs applyEnvironment, so every FundApiUrls field is rebuilt from the new addresses.
		reloadConfig(prefs);
	}

	/**
	 * The preference key is "cToken" followed by the first forget-password key, read through the
	 * context last given to getInstance.
	 */
	public String getCToken() {
		SharedPreferences prefs = SharedPrefsHelper.getPreferences(context);
		return prefs.getString("cToken" + forgetPassAddressKeys[0], null);
	}

	public void setCToken(String token) {
		SharedPreferences prefs = SharedPrefsHelper.getPreferences(context);
		prefs.edit().putString("cToken" + forgetPassAddressKeys[0], token).apply();
	}

	public void setForgetPassMode(boolean mode) {
		forgetPassMode = mode;
	}

	/**
	 * Storing null removes the keys in SharedPreferences. Turning manual input off lets
	 * saveAddresses store addresses again.
	 */
	public void clearCustomAddresses(SharedPreferences prefs) {
		prefs.edit().putString(baseAddressKey, null).putString(baseBackupAddressKey, null).apply();
		setManualInputIp(false);
	}

	/**
	 * Leaves exactly one flag set for indices 0 to 4. Any other index clears every flag, and
	 * applyEnvironment then falls back to lvs.
	 */
	public static void selectEnvironment(int index) {
		for (int i = 0; i < envFlags.length; i++) {
			if (i == index) {
				envFlags[i] = true;
			} else {
				envFlags[i] = false;
			}
		}
	}

	/**
	 * Backup (index 4) reads the backup address key and every other index the primary one, from
	 * the forget-password pair in forgetPassMode. Empty values go through the fallback below.
	 */
	private String resolveBaseAddress(SharedPreferences prefs, int index) {
		String baseAddress;
		if (index == 4) {
			if (forgetPassMode) {
				baseAddress = prefs.getString(forgetPassAddressKeys[1], null);
			} else {
				baseAddress = prefs.getString(baseBackupAddressKey, null);
			}
		} else if (forgetPassMode) {
			baseAddress = prefs.getString(forgetPassAddressKeys[0], null);
		} else {
			baseAddress = prefs.getString(baseAddressKey, null);
		}

		// Fall back to the logged-in user's trade address, or the default trade URL.
		if (DisplayFormatUtil.isEmptyValue(baseAddress)) {
			// For a logged-in user, the user's trade addresses are saved under the login and base
			// keys, or under the forget-password keys in forgetPassMode. saveAddresses then reloads
			// every URL, which re-enters applyEnvironment.
			if (!DisplayFormatUtil.isEmptyValue(AccountManager.getInstance().getCurrentKey2(AppContextHolder.getContext()))) {
				// With the user's addresses saved, the nested applyEnvironment from saveAddresses
				// finds them stored and does not reach this branch again. The outer call then
				// continues with the same address.
				FundUser user = AccountManager.getInstance().getUser();
				baseAddress = user.getTradeApiBaseAddress(AppContextHolder.getContext());
				saveAddresses(
						prefs,
						user.getTradeApiBaseAddress(AppContextHolder.getContext()),
						user.getTradeApiBaseAddressBackup(AppContextHolder.getContext()),
						forgetPassMode ? forgetPassAddressKeys : loginAddressKeys
				);
			} else {
				// Used when nobody is logged in; it is not stored, so it is looked up again on
				// each call.
				baseAddress = UrlConfig.trade2Url;
			}
		}

		return baseAddress;
	}

	/**
	 * May store the user's addresses and reload every URL as a side effect, through
	 * resolveBaseAddress.
	 */
	public String getBaseAddress(SharedPreferences prefs) {
		return resolveBaseAddress(prefs, getSelectedIndex());
	}

	/**
	 * Stores the index from getSelectedIndex under currentIndexKey.
	 */
	public void saveSelectedIndex(SharedPreferences prefs) {
		prefs.edit().putInt(currentIndexKey, getSelectedIndex()).apply();
	}

	public void saveIndex(SharedPreferences prefs, int index) {
		prefs.edit().putInt(currentIndexKey, index).apply();
	}

	/**
	 * A missing saved index defaults to 3, lvs.
	 */
	public void restoreSelectedIndex(SharedPreferences prefs) {
		int savedIndex = prefs.getInt(currentIndexKey, fallbackIndex);
		selectAndSave(prefs, savedIndex);
	}

	/**
	 * The flags are stored only after applyEnvironment, so the constructor and reloadConfig later
	 * restore this same selection.
	 */
	public void selectAndSave(SharedPreferences prefs, int index) {
		selectEnvironment(index);
		applyEnvironment(prefs);
		prefs.edit()
			.putBoolean(alphaKey, envFlags[0])
			.putBoolean(betaKey, envFlags[1])
			.putBoolean(officialKey, envFlags[2])
			.putBoolean(lvsKey, envFlags[3])
			.putBoolean(backupKey, envFlags[4])
			.apply();
	}

	/** Error details (status code, exception, address) are shown to the user only in debug mode. */
	public boolean shouldHideErrorDetails() {
		return !isDebugMode();
	}

	public static boolean isDebugMode() {
		if (debugMode) {
			return true;
		}
		return false;
	}

	/**
	 * Writes preferences first, then the static flag read by isDebugMode.
	 */
	public void setDebugMode(SharedPreferences prefs, boolean enabled) {
		prefs.edit().putBoolean(debugKey, enabled).apply();
		debugMode = enabled;
	}

	/**
	 * A missing key reads as false.
	 */
	public boolean loadDebugMode(SharedPreferences prefs) {
		debugMode = prefs.getBoolean(debugKey, false);
		return debugMode;
	}

	/**
	 * The key is spelled as isManualInputIp reads it; both must match.
	 */
	public void setManualInputIp(boolean enabled) {
		SharedPreferences prefs = SharedPrefsHelper.getPreferences(context);
		prefs.edit().putBoolean("manullyinputIp", enabled).apply();
	}

	/**
	 * While true, saveAddresses ignores every call.
	 */
	private boolean isManualInputIp() {
		SharedPreferences prefs = SharedPrefsHelper.getPreferences(context);
		return prefs.getBoolean("manullyinputIp", false);
	}

	/**
	 * Rebuilds only the trade URLs from the stored backup base address, leaving table-based URLs
	 * and the config host alone. With no address stored it returns without changes.
	 */
	public void applyCustomBaseAddress() {
		SharedPreferences prefs = SharedPrefsHelper.getPreferences(context);
		String baseAddress = prefs.getString(baseBackupAddressKey, null);
		if (DisplayFormatUtil.isEmptyValue(baseAddress)) {
			return;
		}
		try {
			if (baseAddress.endsWith("/")) {
				baseAddress = baseAddress.substring(0, baseAddress.length() - 1);
			}
		} catch (Exception e) {
		}

		FundApiUrls.oldApiUrl = baseAddress + "/Old";
		FundApiUrls.dqbUrl = baseAddress + "/Business/dqb/";
		FundApiUrls.homeUrl451 = baseAddress + "/Business/home/";
		FundApiUrls.hqbUrl = baseAddress + "/Business/hqb/";
		FundApiUrls.zsbUrl = baseAddress + "/Business/zsb/";
		FundApiUrls.homeUrl452 = baseAddress + "/Trade/home/";
		FundApiUrls.accountHomeUrl = baseAddress + "/User/home/";
		FundApiUrls.gdlcHomeUrl = baseAddress + "/Gdlc/home/";
		FundApiUrls.scoreHomeUrl = baseAddress + "/score/home/";
		FundApiUrls.subAccountUrl = baseAddress + "/User/SubAccount/";
		FundApiUrls.conditionTradeUrl = baseAddress + "/Business/ConditionTrade/";
		FundApiUrls.tradeApiBaseUrl = baseAddress;

		FundApiUrls.reloadUrls();
	}

	/**
	 * Returns 3, the same value as defaultIndex.
	 */
	public static int getDefaultIndex() {
		return 3;
	}

	/**
	 * Inner class, so it needs an enclosing instance. It keeps the arrays it is given, and
	 * applyEnvironment reads urls by fixed position.
	 */
	public class EnvironmentConfig {
		public String name;
		public String[] serviceNames;
		public String[] urls;

		public EnvironmentConfig(String name, String[] serviceNames, String[] urls) {
			this.name = name;
			this.serviceNames = serviceNames;
			this.urls = urls;
		}
	}
}
