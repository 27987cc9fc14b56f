/*
 * Concrete manager that turns login, registration, charge orders and several kinds of reports into
 * Request objects. It fills each request from the user, device data and the shared application
 * context, then hands it to the protocol with its own result handler. init must run first: it
 * creates the static context, reads the qid asset, loads LoginConfig and sends the startup
 * reports, and login, register and both getOrder overloads throw if it has not. Methods left
 * package-private are there for the result handlers; LoginCallback, for example, calls
 * saveCurrentAccount and reportStartup. Persistent state lives in the "plugin_settings" and
 * "plugin_accounts" tables of the data manager.
 */
package com.cyvolio.phone.business;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import com.cyvolio.text.HashUtil;
import com.cyvolio.text.PhoneValidator;
import com.cyvolio.phone.exception.XLIllegalStateException;
import com.cyvolio.phone.protocol.Request;
import com.cyvolio.phone.protocol.sender.SenderFactory;
import com.cyvolio.phone.protocol.sender.login.LoginConfig;
import com.cyvolio.phone.util.AndroidUtil;
import com.cyvolio.phone.util.ReportType;
import com.cyvolio.phone.util.UseridGenUtil;
import com.cyvolio.phone.util.XLApplicationContext;
import com.cyvolio.phone.util.XLContext;
import com.cyvolio.phone.vo.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class DefaultBusinessManager extends BusinessManager {

  DefaultBusinessManager(Context context, Handler handler, SenderFactory senderFactory) {
    super(context, handler, senderFactory);
  }

  @Override
  public void login(User user) {
    // Throws XLIllegalStateException before any request is built if init has not run.
    checkInitialized();
    Request request = new Request("login");
    // If either the name or the password is missing, both are replaced by the values stored in
    // plugin_settings, and that stored password is sent without further hashing.
    if ((user.getUserName() == null) || (user.getUserName().length() == 0)
        || (user.getPassword() == null) || (user.getPassword().length() == 0)) {
      user.setUserName(getSimpleData("plugin_settings", "username"));
      user.setPassword(getSimpleData("plugin_settings", "password"));
    } else {
      // 长度为32的密码视为已hash，否则完成hash
      String password = user.getPassword();
      if (password.length() == 32)
        user.setPassword(password);
      else {
        // Same double hash as register, so a typed password matches the value uploaded at
        // registration.
        String md5pwd = HashUtil.hash(HashUtil.hash(password).toLowerCase()).toLowerCase();
        user.setPassword(md5pwd);
      }
    }
    request.putParam("accountType", user.getAccountType());
    request.putParam("account", user.getUserName());
    request.putParam("password", user.getPassword());
    // peerId carries the device MAC address as returned by AndroidUtil.
    request.putParam("peerId", AndroidUtil.getMacAddress(context));
    request.putParam("serverId", user.getServerId());
    request.putParam("os", AndroidUtil.getOs() + ":" + AndroidUtil.getOsVersion());
    request.putParam("term", AndroidUtil.getDeviceManufacturer() + ":"
        + AndroidUtil.getDeviceModel());
    request.putParam("version", "1.0.0");
    request.putParam("phoneNo", AndroidUtil.getPhoneNumber(context));
    // The callback keeps the user so that a successful login can store it as the current user.
    protocol.execute(request, new LoginCallback(this, user));
  }

  @Override
  public void register(User user) {
    checkInitialized();
    Request request = new Request("register");
    // 密码的加密方式：
    // 先对原密码进行hash生成pwd1，并转换为小写的字符串.
    // 再对该小写字符串进行hash生成pwd2，并转换为小写的字符串.
    // 生成的pwd2作为用户密码进行上传.
    String password = user.getPassword();
    user.setPassword(HashUtil.hash(HashUtil.hash(password).toLowerCase()).toLowerCase());
    // password and password2 end up holding the same hashed value, while password3 keeps the plain
    // text as the caller entered it.
    user.setPassword2(user.getPassword());
    user.setPassword3(password);
    request.putParam("account", user.getUserName());
    request.putParam("password", user.getPassword());
    request.putParam("password2", user.getPassword2());
    request.putParam("peerId", AndroidUtil.getMacAddress(context));
    request.putParam("os", AndroidUtil.getOs() + ":" + AndroidUtil.getOsVersion());
    request.putParam("term", AndroidUtil.getDeviceManufacturer() + ":"
        + AndroidUtil.getDeviceModel());
    request.putParam("version", "1.0.0");
    // A phone number that PhoneValidator rejects is sent as null instead of as typed.
    request.putParam("phoneNo", PhoneValidator.isValid(user.getPhoneNo()) ? user.getPhoneNo()
        : null);
    request.putParam("sendMSGFlag", user.getSendMSGFlag());
    protocol.execute(request, new RegisterResultHandler(this, user, user));
  }

  /**
   * Writes accountUnique = true to plugin_settings only when the registered name equals the user
   * id generated for this device; otherwise nothing is written.
   */
  void markAccountUnique(String userName) {
    // markAccountUnique if register account is equal to userid
    String userid = UseridGenUtil.genUserid(context, null);
    if (userid.equals(userName)) {
      ContentValues accountUnique = new ContentValues();
      accountUnique.put("accountUnique", true);
      dataPersistence("plugin_settings", accountUnique);
    }
  }

  @Override
  public void getOrder(String costprice, String chargetype) {
    checkInitialized();
    Request request = new Request("chargeInfo");
    // When XLApplicationContext.DEBUG is set, a fixed name is sent; otherwise a user must already
    // be stored under "currentuser", since its name is read directly.
    if (XLApplicationContext.DEBUG) {
      request.putParam("username", "sampleuser");
    } else {
      request.putParam("username", ((User) xlApplicationContext.getData("currentuser"))
          .getUserName());
    }
    // serverid, roleid and extendinfo are optional and left out when absent, while gameid, cpid
    // and qid must be present because toString is called on them directly.
    if (xlApplicationContext.getXLContextData("serverid") != null) {
      request.putParam("serverid", xlApplicationContext.getXLContextData("serverid").toString());
    }
    if (xlApplicationContext.getXLContextData("roleid") != null) {
      request.putParam("roleid", xlApplicationContext.getXLContextData("roleid").toString());
    }
    request.putParam("paybiz", "0");
    request.putParam("gameid", xlApplicationContext.getXLContextData("gameid").toString());
    // Two zeros are appended as text, so a costprice of "6" is sent as "600"; no numeric
    // conversion happens.
    request.putParam("unitprice", costprice + "00");
    request.putParam("chargetype", chargetype);
    request.putParam("cpid", xlApplicationContext.getXLContextData("cpid").toString());
    request.putParam("qid", xlApplicationContext.getXLContextData("qid").toString());

    if (xlApplicationContext.getXLContextData("extendinfo") != null) {
      request.putParam("ext", xlApplicationContext.getXLContextData("extendinfo").toString());
    }

    if (XLApplicationContext.DEBUG) {
      System.out.println(request.getParams());
    }
    protocol.execute(request, new ChargeOrderHandler(this));
  }

  /**
   * Card-based variant with the same base parameters as the other overload, but chargetype is
   * fixed to "J2" and the card number, password, amount and type are added. Its reply goes to
   * ChargeInfoHandler instead of ChargeOrderHandler.
   */
  @Override
  public void getOrder(String cardamt, String cardno, String cardpasswd, String cardtype) {
    checkInitialized();
    Request request = new Request("chargeInfo");
    if (XLApplicationContext.DEBUG) {
      request.putParam("username", "sampleuser");
    } else {
      request.putParam("username", ((User) xlApplicationContext.getData("currentuser"))
          .getUserName());
    }
    if (xlApplicationContext.getXLContextData("serverid") != null) {
      request.putParam("serverid", xlApplicationContext.getXLContextData("serverid").toString());
    }
    if (xlApplicationContext.getXLContextData("roleid") != null) {
      request.putParam("roleid", xlApplicationContext.getXLContextData("roleid").toString());
    }
    request.putParam("paybiz", "0");
    request.putParam("gameid", xlApplicationContext.getXLContextData("gameid").toString());
    // cardamt gets the same two-zero suffix for unitprice and is also sent unchanged as cardamt,
    // so "30" yields unitprice "3000" and cardamt "30".
    request.putParam("unitprice", cardamt + "00");
    request.putParam("chargetype", "J2");
    if (xlApplicationContext.getXLContextData("extendinfo") != null) {
      request.putParam("ext", xlApplicationContext.getXLContextData("extendinfo").toString());
    }
    request.putParam("cpid", xlApplicationContext.getXLContextData("cpid").toString());
    request.putParam("qid", xlApplicationContext.getXLContextData("qid").toString());
    request.putParam("cardno", cardno);
    request.putParam("cardpasswd", cardpasswd);
    request.putParam("cardamt", cardamt);
    request.putParam("cardtype", cardtype);

    if (XLApplicationContext.DEBUG) {
      System.out.println(request.getParams());
    }
    protocol.execute(request, new ChargeInfoHandler(this));
  }

  @Override
  public void dataPersistence(String tableName, ContentValues values) {
    // Writes every entry of values into the named table through the data manager; saveAccount and
    // markAccountUnique store through here.
    dataManager.saveValues(context, tableName, values, null);
  }

  @Override
  public String getSimpleData(String tableName, String key) {
    // Read counterpart of dataPersistence, used for the plugin_settings and plugin_accounts
    // lookups in this class.
    return dataManager.loadValue(context, tableName, key, null);
  }

  @Override
  public void init(XLContext xlContext) {
    // The guard is on the static field, so after one init, later calls on any instance return at
    // once.
    if (xlApplicationContext != null)
      return;
    // The context must exist first because the reports below read cpid and qid from it.
    initContext(xlContext);
    LoginConfig.load(xlContext);
    reportDeviceInfo();
    // Op "0" marks the startup report sent from init; LoginCallback sends op "2" with the user
    // name after a successful login.
    reportStartup("0", null);
    String phoneNumber = AndroidUtil.getPhoneNumber(context);
    // Op is "0" when a phone number is available and "2" when it is null or empty; reportPhone
    // itself also forces "2" for null.
    reportPhone(phoneNumber,
        phoneNumber != null && phoneNumber.length() != 0 ? "0"
          : "2");
  }

  void saveCurrentAccount(boolean isRememberPassword) {
    // Expects "currentuser" to be set already, as LoginCallback does just before calling this.
    User user = (User) xlApplicationContext.getData("currentuser");
    saveAccount(user.getUserName(), user.getPassword(), isRememberPassword);
  }

  final void saveAccount(String userName, String password, boolean isRememberPassword) {
    // Accounts are kept as one space-separated string; blank pieces are skipped and the HashSet
    // removes duplicates.
    String[] prevAccounts = getSimpleData("plugin_accounts", "accounts").split(" ");
    Set accounts = new HashSet();
    for (int i = 0; i < prevAccounts.length; i++) {
      String account = prevAccounts[i];
      if ((account == null) || (account.trim().length() == 0))
        continue;
      accounts.add(account.trim());
    }
    // Example: a stored "alice bob " plus userName "bob" gives the set {alice, bob}, written back
    // as "alice bob " or "bob alice " because HashSet order is not fixed; a space always follows
    // the last name.
    accounts.add(userName);
    Iterator iter = accounts.iterator();
    StringBuilder sb = new StringBuilder();
    while (iter.hasNext()) {
      sb.append(iter.next()).append(" ");
    }
    ContentValues values = new ContentValues();
    values.put("accounts", sb.toString());
    // save lastLoginTime
    values.put(userName, System.currentTimeMillis());
    // save password if need
    values.put(userName + "p", isRememberPassword ? password : "");
    // One write stores the list together with both per-user keys, so not remembering the password
    // overwrites any earlier stored one with an empty string.
    dataPersistence("plugin_accounts", values);
  }

  final void reportStartup(String opType, String tel) {
    // Startup reports with op "0" are skipped once the config holds "startupReport"; reports with
    // other ops are always sent.
    if ((xlApplicationContext.getConfig("startupReport") != null) && ("0".equals(opType)))
      return;
    Request request = new Request("report");
    // A null tel or phone number becomes an empty string, so it adds nothing to the digest input.
    if (tel == null)
      tel = "";
    String anValue = "xlsystart";
    String gameid = LoginConfig.gameIdCopy;
    String cpid = (String) xlApplicationContext.getXLContextData("cpid");
    String qid = xlApplicationContext.getXLContextData("qid").toString();
    String macAddress = AndroidUtil.getMacAddress(context);
    String verNo = "1.0.0";
    String phoneNumber = AndroidUtil.getPhoneNumber(context);
    if (phoneNumber == null)
      phoneNumber = "";
    // The "as" value is HashUtil.hash over these fields concatenated in this exact order plus a
    // fixed suffix, so changing the order or the fields changes the digest.
    String asBuffer = new StringBuilder().append(gameid).append(cpid).append(qid).append(verNo)
        .append(macAddress).append(opType).append(tel).append(phoneNumber).append("sdkappid").toString();
    request.putParam("an", anValue);
    request.putParam("as", HashUtil.hash(asBuffer));
    request.putParam("gameid", gameid);
    request.putParam("ver", verNo);
    request.putParam("mac", macAddress);
    request.putParam("op", opType);
    request.putParam("u", tel);
    request.putParam("cpid", cpid);
    request.putParam("qid", qid);
    request.putParam("tel", phoneNumber);
    protocol.execute(request, new StartupReportHandler(this));
  }

  private void reportDeviceInfo() {
    String isReported = getSimpleData("plugin_settings", "ir");
    // Skipped once plugin_settings holds "ir" set to "true".
    if ((isReported != null) && ("true".equals(isReported)))
      return;
    Request request = new Request("report");
    String anValue = "xlsyeq";
    String gameid = LoginConfig.gameIdCopy;
    String cpid = (String) xlApplicationContext.getXLContextData("cpid");
    String qid = xlApplicationContext.getXLContextData("qid").toString();
    String ppValue = AndroidUtil.getDeviceManufacturer();
    String xhValue = AndroidUtil.getDeviceModel();
    String fblValue = AndroidUtil.getScreenResolution(context);
    String osValue = AndroidUtil.getOs() + ":" + AndroidUtil.getOsVersion();
    String cxhValue = AndroidUtil.getCpuName();
    String cplValue = AndroidUtil.getMaxCpuFreq();
    String ramrlValue = AndroidUtil.getTotalMemory();

    // Concatenating with "" turns whatever getTotalInternalMemorySize returns into a String for
    // both the digest and the parameter.
    String romrlValue = "" + AndroidUtil.getTotalInternalMemorySize();
    String macAddress = AndroidUtil.getMacAddress(context);
    String verNo = "1.0.0";
    // Digest input follows the pattern of the other reports: identifiers, version and MAC, then
    // this report's own fields in parameter order, then the fixed suffix.
    String asBuffer = new StringBuilder().append(gameid).append(cpid).append(qid).append(verNo)
        .append(macAddress).append(ppValue).append(xhValue).append(fblValue).append(osValue)
        .append(cxhValue).append(cplValue).append(ramrlValue).append(romrlValue).append("sdkappid")
        .toString();
    request.putParam("an", anValue);
    request.putParam("as", HashUtil.hash(asBuffer));

    request.putParam("gameid", gameid);
    request.putParam("cpid", cpid);
    request.putParam("qid", qid);

    request.putParam("pp", ppValue);
    request.putParam("xh", xhValue);
    request.putParam("fbl", fblValue);

    request.putParam("os", osValue);
    request.putParam("cxh", cxhValue);
    request.putParam("cpl", cplValue);

    request.putParam("ramrl", ramrlValue);
    request.putParam("romrl", romrlValue);

    request.putParam("mac", macAddress);
    request.putParam("ver", verNo);

    protocol.execute(request, new InstallReportHandler(this));
  }

  final void reportPhone(String phoneNumber, String opValue) {
    Request request = new Request("report");
    // u holds the current user's name, or stays empty when no user is stored.
    User user = (User) xlApplicationContext.getData("currentuser");
    String tel = "";
    if (user != null)
      tel = user.getUserName();

    // A null number is sent as empty with op "2", whatever opValue the caller gave.
    if (phoneNumber == null) {
      phoneNumber = "";
      opValue = "2";
    }

    String anValue = "xlsytel";
    String gameid = LoginConfig.gameIdCopy;
    String macAddress = AndroidUtil.getMacAddress(context);
    String verNo = "1.0.0";
    String cpid = (String) xlApplicationContext.getXLContextData("cpid");
    String qid = xlApplicationContext.getXLContextData("qid").toString();
    String asBuffer = new StringBuilder().append(gameid).append(cpid).append(qid).append(verNo)
        .append(macAddress).append(opValue).append(phoneNumber).append(tel).append("sdkappid").toString();

    request.putParam("an", anValue);
    request.putParam("as", HashUtil.hash(asBuffer));
    request.putParam("gameid", gameid);
    request.putParam("cpid", cpid);
    request.putParam("qid", qid);
    request.putParam("ver", verNo);
    request.putParam("mac", macAddress);
    request.putParam("op", opValue);
    request.putParam("tel", phoneNumber);
    request.putParam("u", tel);

    protocol.execute(request, new PhoneReportHandler(this));
  }

  /**
   * Sends the click op taken from the "op" entry that report() passes in, tagged with the current
   * user's name when one is stored.
   */
  void reportClick(String opValue) {
    Request request = new Request("report");
    User user = (User) xlApplicationContext.getData("currentuser");
    String tel = "";
    if (user != null)
      tel = user.getUserName();

    String anValue = "xlsyclick";
    String gameid = LoginConfig.gameIdCopy;
    String cpid = (String) xlApplicationContext.getXLContextData("cpid");
    String qid = xlApplicationContext.getXLContextData("qid").toString();
    String verNo = "1.0.0";
    String macAddress = AndroidUtil.getMacAddress(context);

    String asBuffer = new StringBuilder().append(gameid).append(cpid).append(qid).append(verNo)
        .append(macAddress).append(opValue).append(tel).append("sdkappid").toString();

    request.putParam("an", anValue);
    request.putParam("as", HashUtil.hash(asBuffer));
    request.putParam("gameid", gameid);
    request.putParam("cpid", cpid);
    request.putParam("qid", qid);
    request.putParam("ver", verNo);
    request.putParam("mac", macAddress);
    request.putParam("op", opValue);
    request.putParam("u", tel);

    protocol.execute(request, new ClickReportHandler(this));
  }

  @Override
  public void report(ReportType type, Map values) {
    // Only the pay, click and crash types are handled; any other ReportType is ignored.
    switch (type) {
    case xlsypay:
      reportPay(values);
      break;
    case xlsyclick:
      reportClick((String) values.get("op"));
      break;
    case xlsycrash:
      reportCrash(values);
      break;
    default:
      break;
    }
  }

  private void reportPay(Map values) {
    Request request = new Request("report");
    User user = (User) xlApplicationContext.getData("currentuser");
    String tel = "";
    if (user != null)
      tel = user.getUserName();
    String anValue = "xlsypay";
    // Pay and crash reports read gameid from context data, not from LoginConfig.gameIdCopy as the
    // other reports do.
    String gameid = xlApplicationContext.getXLContextData("gameid").toString();
    String cpid = xlApplicationContext.getXLContextData("cpid").toString();
    String qid = xlApplicationContext.getXLContextData("qid").toString();
    String verNo = "1.0.0";
    String macAddress = AndroidUtil.getMacAddress(context);
    // values must contain non-null "op" and "id", since toString is called on both.
    String op = values.get("op").toString();
    String phoneNumber = AndroidUtil.getPhoneNumber(context);
    String id = values.get("id").toString();
    String asBuffer = new StringBuilder().append(gameid).append(cpid).append(qid).append(verNo)
        .append(macAddress).append(op).append(phoneNumber).append(tel).append(id)
        .append("sdkappid").toString();

    request.putParam("an", anValue);
    request.putParam("as", HashUtil.hash(asBuffer));
    request.putParam("gameid", gameid);
    request.putParam("cpid", cpid);
    request.putParam("qid", qid);
    request.putParam("ver", verNo);
    request.putParam("mac", macAddress);
    request.putParam("op", op);
    request.putParam("u", tel);
    request.putParam("id", id);
    request.putParam("tel", phoneNumber);

    protocol.execute(request, new NoopResultHandler(this));
  }

  private void reportCrash(Map values) {
    Request request = new Request("report");
    String anValue = "xlsyec";
    String gameid = xlApplicationContext.getXLContextData("gameid").toString();
    String cpid = (String) xlApplicationContext.getXLContextData("cpid");
    String qid = xlApplicationContext.getXLContextData("qid").toString();
    String verNo = "1.0.0";
    String macAddress = AndroidUtil.getMacAddress(context);
    // values must contain non-null "name" and "info"; both feed the digest and are also sent as
    // parameters.
    String name = values.get("name").toString();
    String info = values.get("info").toString();
    String asBuffer = new StringBuilder().append(gameid).append(cpid).append(qid).append(verNo)
        .append(macAddress).append(name).append(info).append("sdkappid").toString();

    request.putParam("an", anValue);
    request.putParam("as", HashUtil.hash(asBuffer));
    request.putParam("gameid", gameid);
    request.putParam("cpid", cpid);
    request.putParam("qid", qid);
    request.putParam("ver", verNo);
    request.putParam("mac", macAddress);
    request.putParam("name", name);
    request.putParam("info", info);

    protocol.execute(request, new NoOpCallback(this));
  }

  private void initContext(XLContext xlContext) {
    xlApplicationContext = new XLApplicationContext();
    xlApplicationContext.setXLContext(xlContext);
    xlApplicationContext.init();

    BufferedReader br = null;
    try {
      // Only the first line of this asset is read, and it becomes the qid of the XLContext; if the
      // asset is missing or unreadable, the IOException is swallowed and qid stays as it was.
      InputStream is = context.getAssets().open("com.cyvolio.phone/config.data");
      br = new BufferedReader(new InputStreamReader(is));
      xlContext.setQid(new String(br.readLine()));
    } catch (IOException e) {
    } finally {
      try {
        if (br != null)
          br.close();
      } catch (IOException e) {
      }
    }
    // Sent after the context exists so that ConfigCallback can write gamename, charge channel,
    // rate and numbers into it when the reply arrives.
    Request request = new Request("getBytes");
    protocol.execute(request, new ConfigCallback(this));
  }

  /**
   * Initialization is judged only by whether the static context is non-null.
   */
  private void checkInitialized() {
    if (xlApplicationContext == null)
      throw new XLIllegalStateException("xl phone plugin has not init yet");
  }

}
