/*
 * Fills a wrapper result map for didResolveDeepLink under "analytics". A result code of 2000
 * becomes SUCCESS, and any other code becomes the 10034 failure code. The state argument is
 * ignored.
 */
package com.fenletix.appsflyer.wrapper;

import com.gs.sdk.plugin.wrapper.processor.WrapperMethodProcessor;
import com.gs.sdk.wrapper.GSWrapperCode;

import java.util.Map;

public class AppLinkDetailsProcess implements WrapperMethodProcessor {
    GSWrapperCode GET_LINK_DETAILS_FAILED = GSWrapperCode.create(10034,"获取link详情失败");

    @Override
    public void processCode(int state, int resultCode, Map<String, Object> map) {
        map.put("wrapper", "analytics");
        map.put("method", "didResolveDeepLink");
        if (resultCode == 2000) {
            map.put("code", GSWrapperCode.SUCCESS);
        } else {
            map.put("code", GET_LINK_DETAILS_FAILED);
        }
    }
}
