/*
 * Adds no fields or behavior; it only gives BasisBean a second type name in this package.
 */
package com.ixvovex.cyj.basis;

import com.ixvovex.cyj.bean.BasisBean;

/**
 * 服务器返回的外层数据：状态码（0为成功）、状态信息，以及resultData中的业务数据（JSON文本）；
 * 字段与BasisBean相同
 */
public class BaseBean extends BasisBean {

	private static final long serialVersionUID = 1L;

}
