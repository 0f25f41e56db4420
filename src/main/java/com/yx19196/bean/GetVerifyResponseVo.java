package com.yx19196.bean;

/**
 * 获取验证码返回结果
 */
public class GetVerifyResponseVo extends BaseResponse {
}
