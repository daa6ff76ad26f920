package com.zalbezo.google;

/**
 * 内购操作结果：应答码和说明
 * The response is a billing response code (0 = OK) or one of IabHelper's own negative codes.
 */
public class IabResult {
    /**
     * Only 0 counts as success; a user cancel is a failure too.
     */
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        // An empty message is replaced by the standard text of the code.
        if (message == null || message.trim().length() == 0) {
            mMessage = IabHelper.getResponseDesc(response);
        } else {
            // For example, "Success" with code 0 becomes "Success (response: 0:OK)".
            mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String toString() {
        return "IabResult: " + getMessage();
    }
}
