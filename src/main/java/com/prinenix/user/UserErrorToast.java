/*
 * Maps a numeric code to a fixed long-duration toast message for the user forms; callers such as
 * JudgeLoginRegist and UserLogin pass these codes.
 */
package com.prinenix.user;

import android.content.Context;
import android.widget.Toast;

public class UserErrorToast {
	public static void showToast(Context context, int errornumber) {
		// Codes 0 to 4 and 10 to 13 cover form length and match errors, 5 to 9 cover email, format
		// and registration failures, 14 means bad credentials, and 15 and 16 mean success; any
		// other number shows nothing, since there is no default.
		switch (errornumber) {
		case 0:
			Toast.makeText(context, "用户名长度过短，不低于6个字符（可使用数字、字母和下划线）",
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(context, "昵称长度过短，不低于2个字符（可使用数字、字母和汉字）",
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			Toast.makeText(context, "密码长度过短，不低于6个字符（可使用数字、字母和下划线）",
					Toast.LENGTH_LONG).show();
			break;
		case 3:
			Toast.makeText(context, "请输入确认密码", Toast.LENGTH_LONG).show();
			break;
		case 4:
			Toast.makeText(context, "确认密码必须与密码相同", Toast.LENGTH_LONG).show();
			break;
		case 5:
			Toast.makeText(context, "邮箱不能为空", Toast.LENGTH_LONG).show();
			break;

		case 6:
			Toast.makeText(context, "用户名只能是字母、数组和下划线", Toast.LENGTH_LONG).show();
			break;
		case 7:
			Toast.makeText(context, "邮箱格式不正确", Toast.LENGTH_LONG).show();
			break;
		case 8:
			Toast.makeText(context, "该用户已经存在", Toast.LENGTH_LONG).show();
			break;
		case 9:
			Toast.makeText(context, "注册失败", Toast.LENGTH_LONG).show();
			break;
		// Shows the same text as code 2.
		case 10:
			Toast.makeText(context, "密码长度过短，不低于6个字符（可使用数字、字母和下划线）",
					Toast.LENGTH_LONG).show();
			break;
		case 11:
			Toast.makeText(context,
					"用户名最多允许输入16个字符（可使用数字、字母和下划线）",
					Toast.LENGTH_LONG).show();
			break;
		case 12:
			Toast.makeText(context,
					"密码最多允许输入16个字符（可使用数字、字母和下划线）",
					Toast.LENGTH_LONG).show();
			break;
		// The nickname upper limit of 10 matches the check in JudgeLoginRegist.userRegist.
		case 13:
			Toast.makeText(context,
					"昵称最多允许输入10个字符（可使用数字、字母和下划线）",
					Toast.LENGTH_LONG).show();
			break;
		case 14:
			Toast.makeText(context, "用户名或密码错误", Toast.LENGTH_LONG).show();
			break;
		case 15:
			Toast.makeText(context, "注册成功", Toast.LENGTH_LONG).show();
			break;
		case 16:
			Toast.makeText(context, "登录成功", Toast.LENGTH_LONG).show();
			break;

		}
	}

}
