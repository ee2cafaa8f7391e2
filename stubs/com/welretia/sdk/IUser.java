/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

public interface IUser {
    void login();

    void switchLogin();

    void submitExtraData(UserExtraData userExtraData);

    void logout();

    void loginCustom(String custom);

    boolean isSupportMethod(String method);

    boolean showAccountCenter();

    void exit();

    void realNameRegister();

    void queryAntiAddiction();

    void postGiftCode(String code);
}
