// Stand-in for the 4399 operate center's update check result: the values it is made with.
package cn.m4399.operate;

public class UpgradeInfo {
    private final int resultCode;
    private final String resultMsg;
    private final boolean haveLocalSrc;
    private final String versionName;
    private final int versionCode;
    private final String upgradeTime;
    private final boolean compel;
    private final float upgradeSize;
    private final float newApkSize;
    private final String upgradeMsg;

    /** resultCode: 0 already the newest version, 1 an update is available, others a failure. */
    public UpgradeInfo(int resultCode, String resultMsg, boolean haveLocalSrc, String versionName, int versionCode,
            String upgradeTime, boolean compel, float upgradeSize, float newApkSize, String upgradeMsg) {
        this.resultCode = resultCode;
        this.resultMsg = resultMsg;
        this.haveLocalSrc = haveLocalSrc;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.upgradeTime = upgradeTime;
        this.compel = compel;
        this.upgradeSize = upgradeSize;
        this.newApkSize = newApkSize;
        this.upgradeMsg = upgradeMsg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public boolean haveLocalSrc() {
        return haveLocalSrc;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getUpgradeTime() {
        return upgradeTime;
    }

    public boolean isCompel() {
        return compel;
    }

    public float getUpgradeSize() {
        return upgradeSize;
    }

    public float getNewApkSize() {
        return newApkSize;
    }

    public String getUpgradeMsg() {
        return upgradeMsg;
    }
}
