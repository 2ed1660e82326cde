/*
 * Defines payment result constants: four int outcome values and a nested set of string status
 * codes.
 */
package com.zendarel.sdk.api;

/**
 * 付费结果
 */
public class PayResult {
	/**
	 * The outcome values run from 0 to 3 in the order NONE, SUCCESS, FAILED, CANCELLED.
	 */
	public static final int NONE = 0;
	public static final int SUCCESS = 1;
	public static final int FAILED = 2;
	public static final int CANCELLED = 3;
	/**
	 * StatusCode holds only compile-time constants, so they are read as PayResult.StatusCode.NAME
	 * without creating an instance. Success has two codes, "0" for the common path and "A00001"
	 * for offline billing, and the error codes take the form "CT" plus four digits.
	 */
	public class StatusCode {
		/**
		 * 成功状态码
		 */
		public static final String SUCCESS_COMMON = "0";
		/**
		 * 离线计费模式下的成功Code
		 */
		public static final String SUCCESS_SELF = "A00001"; 
		/**
		 * 参数验证出错 请仔细检查传入的参数正确性
		 */
		public static final String ERROR_VALIDATION = "CT0002";
		/**
		 * 网络异常
		 */
		public static final String ERROR_NETWORK = "CT0003";
		/**
		 * 用户取消付费
		 */
		public static final String CANCEL_PAY = "CT0004";
		/**
		 * 服务器内部错误 请稍候重试
		 */
		public static final String ERROR_INTERNAL_SERVER = "CT0005";
		/**
		 * 计费点校验不合法
		 */
		public static final String CHARGEFILE_VALIDATION = "CT0006";
		/**
		 * 无法识别当前手机号码
		 */
		public static final String CANNOT_GETLOCALTEL = "CT0007";
		/**
		 * 发送短信失败 请仔细检查通道的可用性和参数的正确性
		 */
		public static final String SEND_MSG_FAIL = "CT0008";
		/**
		 * 没有找到相应的计费点且没有预设参数
		 */
		public static final String ERROR_NO_CHARGE_TEL = "CT0009";
		/**
		 * 传入的CType不在预期值内
		 */
		public static final String ERROR_CHARGE_TYPE = "CT0010";
		/**
		 * 无法从上行短信的Port中获取有效资料
		 */
		public static final String ERROR_CORE_VALIDATE_DATAS = "CT0011";
		/**
		 * 没能找到相应的总计费策略
		 */
		public static final String ERROR_CORE_NO_POLICY = "CT0012";
	}
}
