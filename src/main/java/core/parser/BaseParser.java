/*
 * Turns an xUtils string response into typed callbacks. onSuccess parses the body into a
 * CoreDomain and posts login or not-logged-in events for codes 0 and -1. When result is true, it
 * inspects the first character of the data string to parse it as an object, an array or a raw
 * string of type T, and hands that to a pareserAll overload; a false result goes to pareserError.
 * onError splits HTTP failures from all others. Every hook here is empty, so subclasses override
 * only the ones they need.
 */
package core.parser;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;

import core.event.CheckLoginEvent;
import core.po.CoreDomain;
import core.util.CommonUtil;
import core.util.MyLogger;

import de.greenrobot.event.EventBus;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseParser<T> implements Callback.ProgressCallback<String>,CoreParser<T> {
	private static final String TAG = "BaseParser";
	private Class<T> entityClass;

    public BaseParser() {
		// Reads T from the direct superclass's type arguments, so an instance must be a subclass
		// naming a concrete class, e.g. new BaseParser<User>(){}; a raw or still-generic subclass
		// fails here.
		entityClass = (Class<T>) ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		Log.d(TAG,""+entityClass);
	}

	@Override
	public void onSuccess(String responseInfo) {
		try {
			CoreDomain obj = JSON.parseObject(responseInfo, CoreDomain.class);
            MyLogger.d("responseInfo",responseInfo);
			// The code checks run before result, so a login event is posted even when result is
			// false.
			if (obj.getCode()!=null && obj.getCode()==0) {
				String msg = "pst 登录事件";
				Log.d(TAG,msg);
                EventBus.getDefault().post(new CheckLoginEvent(0,""+obj.getMessage(),obj.getExtral()));
			}
            if (obj.getCode()!=null && obj.getCode()==-1) {
                String msg = "pst 未登录事件";
                Log.d(TAG,msg);
                EventBus.getDefault().post(new CheckLoginEvent(-1,""+obj.getMessage(),null));
            }

			if (obj.getResult()) {
				String data_json = obj.getData();
				if (!CommonUtil.isNullOrEmpty(data_json)) {
					switch (getJSONType(data_json)) {
					case JSON_TYPE_OBJECT:
						// Objects are parsed a second time for the log line.
						pareserAll(obj, JSON.parseObject(data_json, entityClass));
                        MyLogger.d(TAG, CommonUtil.ObjectToString(JSON.parseObject(data_json, entityClass)));
						break;
					case JSON_TYPE_ARRAY:
						pareserAll(obj, JSON.parseArray(data_json, entityClass));
						break;
                    case JSON_TYPE_STRING:
                            // The cast is unchecked, so the raw data string reaches the entity
                            // overload whatever T is.
                            pareserAll(obj, (T) data_json);

						break;
					case JSON_TYPE_ERROR:
						pareserError(obj, "数据格式错误");
						break;
					default:
						pareserError(obj,"数据格式错误");
						break;
					}

				} else {
                    // Empty data calls both overloads, the entity one with an empty string (null for
                    // an entity that is no String) and the list one with an empty list.
                    pareserAll(obj,(T)(entityClass == String.class ? "" : null));
					pareserAll(obj, new ArrayList<T>());
				}
			}else {
				pareserError(obj, obj.getMessage());
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception above, including one thrown by a subclass hook, ends in pareserError
			// with a null CoreDomain, so overrides must accept null.
			pareserError(null, e.getLocalizedMessage());
		}

	}
	

	@Override
	public void pareserAll(CoreDomain obj,T entity) {}
	@Override
    public void pareserError(CoreDomain obj,String errorStr) {}
	@Override
	public void pareserNetWorkError(String errorStr) {}
	@Override
	public void pareserSystemError(String errorStr) {}


	@Override
	public void onError(Throwable ex, boolean isOnCallback) {
		// HTTP errors pass the exception message to pareserNetWorkError; any other throwable gets
		// a fixed message in pareserSystemError.
		if (ex instanceof HttpException) { 
	        HttpException httpEx = (HttpException) ex;
	        httpEx.getCode();
	        String responseMsg = httpEx.getMessage();
	        httpEx.getResult();
	        
	        pareserNetWorkError(responseMsg);
	    } else { 
	    	pareserSystemError("其他错误");
	    }
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onCancelled(Callback.CancelledException cex) {
	}

	@Override
	public void pareserAll(CoreDomain obj,List<T> entity) {}
	enum JSON_TYPE{
		JSON_TYPE_OBJECT,
		JSON_TYPE_ARRAY,
		JSON_TYPE_ERROR,
        JSON_TYPE_STRING
    }
	
	private JSON_TYPE getJSONType(String str){
		JSON_TYPE json_type = null;
        if (TextUtils.isEmpty(str)) {
            json_type = JSON_TYPE.JSON_TYPE_STRING;
        }else{
            // Only the first character decides: "{" gives object, "[" gives array, and anything
            // else, including leading whitespace such as " {", gives string.
            final char[] strChar = str.substring(0, 1).toCharArray();
            final char firstChar = strChar[0];

            if (firstChar == '{') {
                json_type = JSON_TYPE.JSON_TYPE_OBJECT;
            } else if (firstChar == '[') {
                json_type = JSON_TYPE.JSON_TYPE_ARRAY;
            } else {
                json_type = JSON_TYPE.JSON_TYPE_STRING;
            }
        }

		return json_type;
	}

	@Override
	public void onWaiting() {
	}

	

	@Override
	public void onStarted() {
	}

	

	@Override
	public void onLoading(long total, long current, boolean isDownloading) {
	}
}
