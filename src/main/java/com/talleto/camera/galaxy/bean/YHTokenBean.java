/*
 * Holds a flat set of account and activity values as public String and int fields, with a getter
 * and setter for most of them, so each value can be read or written either directly or through its
 * accessor. Nothing here validates, converts or links fields. The class overrides none of equals,
 * hashCode and toString, so two beans with identical values are unequal and hash by identity.
 * Unlike most beans in this package, neither the class nor its methods are final, so a subclass
 * can override any accessor.
 */
package com.talleto.camera.galaxy.bean;

public class YHTokenBean {

    /**
     * Time-like values in this class, such as addTime, updateTime, vipEndTime, inTime and outTime,
     * are plain strings; nothing parses them here, so ordering them by String comparison is only
     * correct when every value shares one fixed-width format.
     */
    public String addTime;

    public String appSource;

    public String channel;

    public String headPicture;

    public String idCardNumber;

    public String inviteCode;

    public String nickname;

    public String phoneNumber;

    public String realName;

    /**
     * Stored and returned as given; setToken accepts null or an empty string with no check.
     */
    public String token;

    public String updateTime;

    public String uuid;

    public String vipEndTime;

    public String wxNumber;

    public String wxOpenid;

    /**
     * A separate field from wxOpenid with its own accessor pair, so setting one leaves the other
     * untouched; the same holds for wxUnionid2 and WxUnionid.
     */
    public String wxOpenid2;

    /**
     * Only this field starts with a capital letter, while its accessors use the usual camel case,
     * getWxUnionid and setWxUnionid; the setter assigns it without this. because its parameter
     * wxUnionid differs only in case and so does not shadow it.
     */
    public String WxUnionid;

    public String wxUnionid2;

    /**
     * Int counters and flags here, such as coin, earnPhase and id, default to 0, so a bean whose
     * value was never set cannot be told apart from one explicitly set to 0.
     */
    public int coin;

    public int earnPhase;

    /**
     * isNewbieGuide and isPlatform are int rather than boolean, so their getters are
     * getIsNewbieGuide and getIsPlatform, and any int value is accepted, not just 0 and 1.
     */
    public int isNewbieGuide;

    public int isPlatform;

    public int realNameStatus;

    public int remindState;

    public int id;

    public String cleanupTotal;

    public String code;

    /**
     * earn, earnBalance, walletBalance and the withdrawal totals are kept as String, so any
     * arithmetic on them needs parsing first, and null or non-numeric text fails at that parse
     * rather than here.
     */
    public String earn;

    public String earnBalance;

    public int fantasyValue;

    public int playNumber;

    public String walletBalance;

    public String withdrawalTotal;

    public String withdrawalTotalUntilYesterday;

    public String inTime;

    public int luckyDrawNumber;

    public int luckyTurntablePlayNumber;

    public int newMessage;

    public String outTime;

    public int shareNumber;

    public String shareQrCodeImage;

    public String mobileDevice;

    public int plantTreeNumber;

    public int playTotalNumber;

    /**
     * todayCoin and yesterdayCoin are separate ints that nothing here keeps in step with coin;
     * each setter writes only its own field.
     */
    public int todayCoin;

    public int useDays;

    /**
     * A String despite its Percent suffix, so a value such as "45" or "45%" is kept verbatim and
     * no range from 0 to 100 is enforced.
     */
    public String myBonusTreeProgressPercent;

    public int waterValue;

    public int yesterdayCoin;

    /**
     * From here on the accessors run in alphabetical order of property name, getters first and
     * then setters, rather than in field declaration order.
     */
    public String getAddTime() {
        return addTime;
    }

    public String getAppSource() {
        return appSource;
    }

    public String getChannel() {
        return channel;
    }

    public String getCode() {
        return code;
    }

    public int getCoin() {
        return coin;
    }

    public String getEarn() {
        return earn;
    }

    public String getEarnBalance() {
        return earnBalance;
    }

    public int getEarnPhase() {
        return earnPhase;
    }

    public int getFantasyValue() {
        return fantasyValue;
    }

    public String getHeadPicture() {
        return headPicture;
    }

    public int getId() {
        return id;
    }

    public String getIdCardNumber() {
        return idCardNumber;
    }

    public String getInTime() {
        return inTime;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public int getIsNewbieGuide() {
        return isNewbieGuide;
    }

    public int getIsPlatform() {
        return isPlatform;
    }

    public int getLuckyDrawNumber() {
        return luckyDrawNumber;
    }

    public int getLuckyTurntablePlayNumber() {
        return luckyTurntablePlayNumber;
    }

    public String getMobileDevice() {
        return mobileDevice;
    }

    public String getMyBonusTreeProgressPercent() {
        return myBonusTreeProgressPercent;
    }

    public int getNewMessage() {
        return newMessage;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public int getPlantTreeNumber() {
        return plantTreeNumber;
    }

    public int getPlayNumber() {
        return playNumber;
    }

    public int getPlayTotalNumber() {
        return playTotalNumber;
    }

    public String getRealName() {
        return realName;
    }

    public int getRealNameStatus() {
        return realNameStatus;
    }

    public int getRemindState() {
        return remindState;
    }

    public int getShareNumber() {
        return shareNumber;
    }

    public String getShareQrCodeImage() {
        return shareQrCodeImage;
    }

    public int getTodayCoin() {
        return todayCoin;
    }

    public String getToken() {
        return token;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getUuid() {
        return uuid;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public String getWalletBalance() {
        return walletBalance;
    }

    public int getWaterValue() {
        return waterValue;
    }

    public String getWithdrawalTotal() {
        return withdrawalTotal;
    }

    public String getWithdrawalTotalUntilYesterday() {
        return withdrawalTotalUntilYesterday;
    }

    public String getWxNumber() {
        return wxNumber;
    }

    public String getWxOpenid() {
        return wxOpenid;
    }

    public String getWxOpenid2() {
        return wxOpenid2;
    }

    /**
     * Returns the capitalised WxUnionid field, not wxUnionid2.
     */
    public String getWxUnionid() {
        return WxUnionid;
    }

    public String getWxUnionid2() {
        return wxUnionid2;
    }

    public int getYesterdayCoin() {
        return yesterdayCoin;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setAppSource(String appSource) {
        this.appSource = appSource;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Accepts negative values and any other int; adding to coin outside this class wraps past
     * Integer.MAX_VALUE (2147483647) to a negative number.
     */
    public void setCoin(int coin) {
        this.coin = coin;
    }

    public void setEarn(String earn) {
        this.earn = earn;
    }

    public void setEarnBalance(String earnBalance) {
        this.earnBalance = earnBalance;
    }

    public void setEarnPhase(int earnPhase) {
        this.earnPhase = earnPhase;
    }

    public void setFantasyValue(int fantasyValue) {
        this.fantasyValue = fantasyValue;
    }

    public void setHeadPicture(String headPicture) {
        this.headPicture = headPicture;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdCardNumber(String idCardNumber) {
        this.idCardNumber = idCardNumber;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public void setIsNewbieGuide(int isNewbieGuide) {
        this.isNewbieGuide = isNewbieGuide;
    }

    public void setIsPlatform(int isPlatform) {
        this.isPlatform = isPlatform;
    }

    public void setLuckyDrawNumber(int luckyDrawNumber) {
        this.luckyDrawNumber = luckyDrawNumber;
    }

    public void setLuckyTurntablePlayNumber(int luckyTurntablePlayNumber) {
        this.luckyTurntablePlayNumber = luckyTurntablePlayNumber;
    }

    public void setMobileDevice(String mobileDevice) {
        this.mobileDevice = mobileDevice;
    }

    public void setMyBonusTreeProgressPercent(String myBonusTreeProgressPercent) {
        this.myBonusTreeProgressPercent = myBonusTreeProgressPercent;
    }

    public void setNewMessage(int newMessage) {
        this.newMessage = newMessage;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPlantTreeNumber(int plantTreeNumber) {
        this.plantTreeNumber = plantTreeNumber;
    }

    public void setPlayNumber(int playNumber) {
        this.playNumber = playNumber;
    }

    public void setPlayTotalNumber(int playTotalNumber) {
        this.playTotalNumber = playTotalNumber;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRemindState(int remindState) {
        this.remindState = remindState;
    }

    public void setShareNumber(int shareNumber) {
        this.shareNumber = shareNumber;
    }

    public void setShareQrCodeImage(String shareQrCodeImage) {
        this.shareQrCodeImage = shareQrCodeImage;
    }

    public void setTodayCoin(int todayCoin) {
        this.todayCoin = todayCoin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * uuid is independent of id: setUuid does not touch the int id field, and setId leaves uuid as
     * it was.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public void setWalletBalance(String walletBalance) {
        this.walletBalance = walletBalance;
    }

    public void setWaterValue(int waterValue) {
        this.waterValue = waterValue;
    }

    public void setWithdrawalTotal(String withdrawalTotal) {
        this.withdrawalTotal = withdrawalTotal;
    }

    public void setWithdrawalTotalUntilYesterday(String withdrawalTotalUntilYesterday) {
        this.withdrawalTotalUntilYesterday = withdrawalTotalUntilYesterday;
    }

    public void setWxNumber(String wxNumber) {
        this.wxNumber = wxNumber;
    }

    public void setWxOpenid(String wxOpenid) {
        this.wxOpenid = wxOpenid;
    }

    public void setWxOpenid2(String wxOpenid2) {
        this.wxOpenid2 = wxOpenid2;
    }

    public void setWxUnionid(String wxUnionid) {
        WxUnionid = wxUnionid;
    }

    public void setWxUnionid2(String wxUnionid2) {
        this.wxUnionid2 = wxUnionid2;
    }

    /**
     * Like every other setter here it returns void, so calls cannot be chained.
     */
    public void setYesterdayCoin(int yesterdayCoin) {
        this.yesterdayCoin = yesterdayCoin;
    }
}
