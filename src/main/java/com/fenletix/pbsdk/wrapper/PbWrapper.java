/*
 * Reports user-center and account-deletion support, logging each query under the PbSdk tag and
 * always returning true.
 */
package com.fenletix.pbsdk.wrapper;

import com.fenletix.core.util.log.GSLogger;

public class PbWrapper {

      public boolean hasUserCenter(){
          GSLogger.d("PbSdk","current version support userCenter");
          return true;
      }

      public boolean hasDeleteAccount(){
          GSLogger.d("PbSdk","current version support deleteAccount");
          return true;
      }

}
