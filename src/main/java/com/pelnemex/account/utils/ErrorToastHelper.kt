/*
 * Turns a failed account request into one user-facing toast, plus an error log for some cases.
 * doStateError is the entry point: it logs the whole State.Error, then routes by HTTP response
 * code. Only for codes 200 and 400 does it hand the server's status to errorStatusToToast. That
 * method maps each known status constant to a message. It uses the request type and the
 * phone-or-email flag only where the same status needs different wording.
 */
package com.pelnemex.account.utils

import android.content.Context
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.base.R
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.util.ToastUtil
import com.zhy.http.okhttp.model.State

object ErrorToastHelper {

    /**
     * Selects wording in errorStatusToToast for the over-limit status and for unrecognised
     * statuses. For unrecognised ones, LOGIN, REGISTER and BINDER get their own failure toast,
     * while RESET_PWD and OTHER fall through to a network check.
     */
    enum class RequestErrorType {
        LOGIN,
        REGISTER,
        BINDER,
        RESET_PWD,
        OTHER
    }

    /**
     * 处理服务器返回错误状态码
     */
    private fun errorStatusToToast(
        context: Context,
        status: Int,
        requestType: RequestErrorType,
        isPhoneRequest: Boolean
    ) {
        // Each branch shows exactly one toast, and any status with no branch of its own reaches
        // the final else.
        when (status) {
            BaseAccountApi.StatusCode.ALREADY_REGISTERED -> {
                ToastUtil.showSafe(context, R.string.account_error_has_registered)
            }
            BaseAccountApi.StatusCode.PASSWORD_ERROR -> {
                ToastUtil.showSafe(context, R.string.account_password_error)
            }
            BaseAccountApi.StatusCode.DUPLICATE_BINDING -> {
                ToastUtil.showSafe(context, R.string.account_bind_repeat_error)
            }
            BaseAccountApi.StatusCode.ALREADY_BOUND_TO_ANOTHER_USER -> {
                // isPhoneRequest picks the phone or email wording; doStateError defaults it to
                // true, so callers handling email must pass false.
                if (isPhoneRequest) {
                    ToastUtil.showSafe(context, R.string.account_bind_phone_has_bind)
                } else {
                    ToastUtil.showSafe(context, R.string.account_bind_email_has_bind)
                }
            }
            BaseAccountApi.StatusCode.CAPTCHA_ERROR -> {
                ToastUtil.showSafe(context, R.string.account_captcha_error)
            }
            BaseAccountApi.StatusCode.FAILED_TO_SEND_SMS -> {
                ToastUtil.showSafe(context, R.string.account_captcha_send_msg_error)
            }
            // Statuses for a missing app or country code log the numeric status and show the
            // generic request-failure toast; the larger group further down does the same.
            BaseAccountApi.StatusCode.APPS_NOT_FOUND,
            BaseAccountApi.StatusCode.COUNTRY_CODE_NOT_EXIST,
            -> {
                Logger.e("\u767b\u5f55 \u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01status=$status")
                ToastUtil.showSafe(context, R.string.account_center_requestFail)
            }
            BaseAccountApi.StatusCode.VERIFICATION_CODE_OVER_LIMIT -> {
                // LOGIN and RESET_PWD have their own over-limit wording, while REGISTER, BINDER
                // and OTHER share account_captcha_count.
                when (requestType) {
                    RequestErrorType.LOGIN -> {
                        ToastUtil.showSafe(
                            context,
                            R.string.account_captcha_request_more
                        )
                    }
                    RequestErrorType.RESET_PWD -> {
                        ToastUtil.showSafe(
                            context,
                            R.string.account_reset_password_count
                        )
                    }
                    else -> {
                        ToastUtil.showSafe(context, R.string.account_captcha_count)
                    }
                }
            }
            BaseAccountApi.StatusCode.REQUEST_IS_FREQUENT -> {
                ToastUtil.showSafe(context, R.string.account__request_too_fast)
            }
            BaseAccountApi.StatusCode.PRODUCT_ID_NOT_EXIST,
            BaseAccountApi.StatusCode.LANGUAGE_NOT_EXIST,
            BaseAccountApi.StatusCode.SCENE_NOT_EXIST,
            BaseAccountApi.StatusCode.EMAIL_NOT_EXIST,
            BaseAccountApi.StatusCode.TELEPHONE_NOT_EXIST,
            BaseAccountApi.StatusCode.TYPE_NOT_EXIST,
            BaseAccountApi.StatusCode.USER_ID_NOT_EXIST,
            BaseAccountApi.StatusCode.CALLBACK_BODY_NOT_EXIST,
            BaseAccountApi.StatusCode.CLI_OS_NOT_EXIST,
            BaseAccountApi.StatusCode.CLI_OS_NOT_ALLOW,
            -> {
                Logger.e("\u767b\u5f55 \u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5\uff01status=$status")
                ToastUtil.showSafe(context, R.string.account_center_requestFail)
            }
            // Cancelled and non-existent users share one message, as do abnormal and forbidden
            // accounts.
            BaseAccountApi.StatusCode.USER_IS_CANCELED,
            BaseAccountApi.StatusCode.USER_NOT_EXIST -> {
                ToastUtil.showSafe(context, R.string.account_error_not_exist)
            }
            BaseAccountApi.StatusCode.ABNORMAL_USER_ACCOUNT,
            BaseAccountApi.StatusCode.USER_IS_FORBIDDEN -> {
                ToastUtil.showSafe(context, R.string.account_error_banned)
            }
            BaseAccountApi.StatusCode.TELEPHONE_NOT_ALLOW -> {
                ToastUtil.showSafe(context, R.string.account_phone_illegal)
            }
            BaseAccountApi.StatusCode.EMAIL_NOT_ALLOW -> {
                ToastUtil.showSafe(context, R.string.account_email_illegal)
            }
            // A missing captcha or password shows the same toast as a wrong one.
            BaseAccountApi.StatusCode.CAPTCHA_NOT_EXIST -> {
                ToastUtil.showSafe(context, R.string.account_captcha_error)
            }
            BaseAccountApi.StatusCode.PASSWORD_NOT_EXIST -> {
                ToastUtil.showSafe(context, R.string.account_password_error)
            }
            else -> {
                when (requestType) {
                    RequestErrorType.LOGIN -> {
                        ToastUtil.showSafe(context, R.string.account_login_fail)
                    }
                    RequestErrorType.BINDER -> {
                        ToastUtil.showSafe(context, R.string.account_bind_fail)
                    }
                    RequestErrorType.REGISTER -> {
                        ToastUtil.showSafe(context, R.string.account_register_fail)
                    }
                    else -> {
                        // Connectivity is checked only here, for RESET_PWD and OTHER. When online,
                        // the toast appends the status: status 1234 gives the account_error_param
                        // text followed by " (status=1234)".
                        if (!NetWorkUtil.isConnectNet(context)) {
                            ToastUtil.showSafe(context, R.string.account_not_net)
                        } else {
                            Logger.e("\u767b\u5f55 \u8bf7\u6c42\u7684\u53c2\u6570\u9519\u8bef\uff0c\u548c\u540e\u53f0\u5bf9\u63a5\u4e0d\u4e0a\uff0c\u8bf7\u68c0\u67e5\uff01status=$status")
                            ToastUtil.showSafe(
                                context, context.getString(R.string.account_error_param) + " (status=$status)"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Callers may pass only context and state; type then defaults to OTHER and isPhoneRequest to
     * true.
     */
    fun doStateError(
        context: Context,
        state: State.Error,
        type: RequestErrorType = RequestErrorType.OTHER,
        isPhoneRequest: Boolean = true
    ) {
        Logger.e("doStateError responseCode = ${state.httpResponseCode}, status = ${state.status}, errorMessage = ${state.errorMessage}")
        // Codes -2, -1 and 0 count as no network without reading status. Code 401 and any other
        // code, such as 500, give the same account_request_error toast, with 401 logging its own
        // line.
        when (state.httpResponseCode) {
            -2,
            -1,
            0 -> {
                ToastUtil.showSafe(context, R.string.account_not_net)
            }
            200,
            400 -> {
                errorStatusToToast(context, state.status, type, isPhoneRequest)
            }
            401 -> {
                Logger.e("\u767b\u5f55 \u672a\u6388\u6743\u6216\u6388\u6743\u5931\u6548\uff0c\u53cd\u9988\u7ed9\u540e\u53f0\u8be2\u95ee\u7406\u7531\uff01")
                ToastUtil.showSafe(context, R.string.account_request_error)
            }
            else -> {
                Logger.e("\u767b\u5f55 \u540e\u53f0\u6302\u4e86\uff1f\u606d\u559c\u4f60\u4e86\u3002")
                ToastUtil.showSafe(context, R.string.account_request_error)
            }
        }
    }
}
