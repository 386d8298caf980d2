/*
 * Two independent flags, secure mode and peer certificate validation. Both start false and either
 * can be set without the other.
 */
package com.zebra.rfid.api3;

class SecureModeConfig {
   private boolean secureMode = false;
   private boolean validatePeerCert = false;

   public SecureModeConfig() {
   }

   public boolean isSecureModeEnabled() {
      return this.secureMode;
   }

   public boolean isValidatePeerCertificateEnabled() {
      return this.validatePeerCert;
   }

   public void setSecureMode(boolean secureMode) {
      this.secureMode = secureMode;
   }

   public void setValidatePeerCerticate(boolean enabled) {
      this.validatePeerCert = enabled;
   }
}
