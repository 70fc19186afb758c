package com.ralnelor.android.entity.vo;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserVo implements Serializable {

    public String phone;// 手机号码
    public String password;// 密码
    public String rpassword;// 确认密码
    public String code;// 验证码
    public String trueName; // 姓名
    public String addressDetail;// 详细地址

    public String areaIdOrName;// 区域id或名称

    public String inviter; // 邀请码
    public String idCardNo;// 身份证号


}
