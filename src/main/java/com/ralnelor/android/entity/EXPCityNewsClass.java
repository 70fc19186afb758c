/*
 * City news category that can hold nested child categories. The static loader fetches the category
 * list with one POST to CUrl.getCityNewsClass and hands the parsed list to a listener.
 */
package com.ralnelor.android.entity;

import com.ralnelor.android.util.CUrl;

import core.parser.BaseParser;
import core.po.CoreDomain;
import core.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class EXPCityNewsClass extends IdEntity {
    public String className;
    public Boolean has_child;
    public String logo_url;
    public String logo_id;
    public int sequence;
    /**
     * childs starts empty rather than null, and has_child is a separate flag that is not derived
     * from this list.
     */
    public List<EXPCityNewsClass> childs = new ArrayList<EXPCityNewsClass>();

    public interface OnloadCompleteListener{
        public void complete(List<EXPCityNewsClass> list);
    }

    /**
     * Only a successful parse reaches the listener. Network and system errors are dropped silently
     * and other errors use BaseParser's default handling, so callers must not wait on a callback
     * that may never come.
     */
    public static void loadFromServer(final OnloadCompleteListener listener){
        HttpUtil.post(null, CUrl.getCityNewsClass, new BaseParser<EXPCityNewsClass>() {
            @Override
            public void pareserNetWorkError(String errstr) {}
            @Override
            public void pareserSystemError(String errstr) {}
            @Override
            public void pareserError(CoreDomain errDomain, String errstr) {
                super.pareserError(errDomain, errstr);
            }
            @Override
            public void pareserAll(CoreDomain data, List<EXPCityNewsClass> domains) {
                if(listener!=null)
                    listener.complete(domains);
            }
        });
    }
}
