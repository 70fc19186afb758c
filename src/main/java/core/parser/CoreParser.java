/*
 * Callback contract for parsed responses: two success overloads, for a single entity and for a
 * list, plus parse, network and system error hooks.
 */
package core.parser;

import core.po.CoreDomain;

import java.util.List;

public interface CoreParser<T> {


	/**
	 * 处理解析错误[解析异常，条件判断不正确]
	 */
	void pareserError(CoreDomain obj, String errorStr);

	/**
	 * 处理解析网络问题
	 */
	void pareserNetWorkError(String errorStr);

	/**
	 * 处理解析系统问题
	 */
	void pareserSystemError(String errorStr);

	void pareserAll(CoreDomain obj, T entity);

	void pareserAll(CoreDomain obj, List<T> entity);
}
