package com.cyvolio.phone.vo;

/**
 * 用户实体对象
 * 
 */
public class User {

	/** 用户名 */
	private String userName;

	/** 用户密码 */
	private String password;

	/**
	 * password2 and password3 are kept apart from password; setting one never changes the others,
	 * and nothing here checks that they match.
	 */
	private String password2;

	private String password3;

	/**
	 * sendMSGFlag is a String, not a boolean, so it may hold null or any text, and callers must
	 * compare its value themselves.
	 */
	private String sendMSGFlag;

	/**
	 * Every String field stays null until its setter is called, because the class has no
	 * constructor that fills them.
	 */
	private String accountType;

	private String peerId;

	private String os;

	private String term;

	private String serverId;

	/** 验证码ID */
	private String vcodeid;

	/** 验证码 */
	private String vcode;

	/** 游戏ID */
	private String gameId;

	/** 手机号 */
	private String phoneNo;

	/** 手动输入手机号标识 */
	private boolean manualInputPhoneFlag;

	/** 注册重试标识 */
	private boolean retryRegisterFlag;
	
	/** 记住密码 */
	private boolean rememberPassword;

	/**
	 * The three boolean flags all start as false on a new object, since no initializer or
	 * constructor sets them.
	 */
	public boolean isManualInputPhoneFlag() {
		return manualInputPhoneFlag;
	}

	/**
	 * Setters store the value exactly as passed, with no null check, trimming or format check, so
	 * a phoneNo like " 138 " is kept with its spaces.
	 */
	public void setManualInputPhoneFlag(boolean manualInputPhoneFlag) {
		this.manualInputPhoneFlag = manualInputPhoneFlag;
	}

	public boolean isRetryRegisterFlag() {
		return retryRegisterFlag;
	}

	public void setRetryRegisterFlag(boolean retryRegisterFlag) {
		this.retryRegisterFlag = retryRegisterFlag;
	}

	/**
	 * @return the password2
	 */
	public String getPassword2() {
		return password2;
	}

	/**
	 * @param password2
	 *            the password2 to set
	 */
	public void setPassword2(String password2) {
		this.password2 = password2;
	}

	/**
	 * @return the accountType
	 */
	public String getAccountType() {
		return accountType;
	}

	/**
	 * @param accountType
	 *            the accountType to set
	 */
	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	/**
	 * @return the peerId
	 */
	public String getPeerId() {
		return peerId;
	}

	/**
	 * @param peerId
	 *            the peerId to set
	 */
	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}

	/**
	 * @return the os
	 */
	public String getOs() {
		return os;
	}

	/**
	 * @param os
	 *            the os to set
	 */
	public void setOs(String os) {
		this.os = os;
	}

	/**
	 * @return the term
	 */
	public String getTerm() {
		return term;
	}

	/**
	 * @param term
	 *            the term to set
	 */
	public void setTerm(String term) {
		this.term = term;
	}

	/**
	 * @return the serverId
	 */
	public String getServerId() {
		return serverId;
	}

	/**
	 * @param serverId
	 *            the serverId to set
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @return the vcodeid
	 */
	public String getVcodeid() {
		return vcodeid;
	}

	/**
	 * @param vcodeid
	 *            the vcodeid to set
	 */
	public void setVcodeid(String vcodeid) {
		this.vcodeid = vcodeid;
	}

	/**
	 * @return the vcode
	 */
	public String getVcode() {
		return vcode;
	}

	/**
	 * @param vcode
	 *            the vcode to set
	 */
	public void setVcode(String vcode) {
		this.vcode = vcode;
	}

	/**
	 * @return the gameId
	 */
	public String getGameId() {
		return gameId;
	}

	/**
	 * @param gameId
	 *            the gameId to set
	 */
	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName
	 *            the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the password3
	 */
	public String getPassword3() {
		return password3;
	}

	/**
	 * @param password3
	 *            the password3 to set
	 */
	public void setPassword3(String password3) {
		this.password3 = password3;
	}

	/**
	 * @return the sendMSGFlag
	 */
	public String getSendMSGFlag() {
		return sendMSGFlag;
	}

	/**
	 * @param sendMSGFlag
	 *            the sendMSGFlag to set
	 */
	public void setSendMSGFlag(String sendMSGFlag) {
		this.sendMSGFlag = sendMSGFlag;
	}

	/**
	 * @return the phoneNo
	 */
	public String getPhoneNo() {
		return phoneNo;
	}

	/**
	 * @param phoneNo
	 *            the phoneNo to set
	 */
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	
	/**
	 * @param rememberPassword
	 *            the rememberPassword to set
	 */
	public void setRememberPassword(boolean rememberPassword) {
		// Only the flag is stored; nothing in this class keeps or clears password based on it.
		this.rememberPassword = rememberPassword;

	}

	/**
	 * @return the rememberPassword
	 */
	public boolean isRememberPassword() {
		return rememberPassword;
	}

}
