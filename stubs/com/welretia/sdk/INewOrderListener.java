/* Stand-in for the Welretia core SDK, the host that loads this plug-in (not served by any registry). */
package com.welretia.sdk;

import com.welretia.sdk.server.json.NewOrderData;

public interface INewOrderListener {
    void onSuccess(NewOrderData newOrderData);

    void onFailure(String errorMsg);
}
