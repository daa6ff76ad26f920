package com.zalbezo.permission;

/**
 * What to ask for and the texts of the rationale and failed dialogs; built with Builder.
 */
public class PermissionOptions {

  /**
   * Package-private so PermissionRequestHandler reads them directly.
   */
  String[] permissions;
  String failedMessage;
  String cancelText;
  String settingText;
  String rationaleMessage;
  String resumeText;

  private PermissionOptions(Builder builder) {
    // The array passed to the Builder is kept as is, not copied.
    this.permissions = builder.permissions;
    this.failedMessage = builder.failedMessage;
    this.cancelText = builder.cancelText;
    this.settingText = builder.settingText;
    this.rationaleMessage = builder.rationaleMessage;
    this.resumeText = builder.resumeText;
  }

  public static class Builder {
    private String[] permissions;
    private String failedMessage;
    private String cancelText;
    private String settingText;
    private String rationaleMessage;
    private String resumeText;

    /**
     * Must be set before a request. On API 23 and up the handler iterates over it, and null would
     * throw.
     */
    public Builder permissions(String... permissions) {
      this.permissions = permissions;
      return this;
    }

    /** Message of the dialog shown when the system request was denied. */
    public Builder failedMessage(String failedMessage) {
      this.failedMessage = failedMessage;
      return this;
    }

    /** Negative button of both dialogs. */
    public Builder cancelText(String cancelText) {
      this.cancelText = cancelText;
      return this;
    }

    /** Button of the failed dialog that opens the app's settings page. */
    public Builder settingText(String settingText) {
      this.settingText = settingText;
      return this;
    }

    /** Message shown before asking again for a permission the user denied once. */
    public Builder rationaleMessage(String rationaleMessage) {
      this.rationaleMessage = rationaleMessage;
      return this;
    }

    /** Button of the rationale dialog that asks the system again. */
    public Builder resumeText(String resumeText) {
      this.resumeText = resumeText;
      return this;
    }

    /**
     * Does no checks: any text left unset stays null in the options.
     */
    public PermissionOptions build() {
      return new PermissionOptions(this);
    }
  }
}
