/*
 * Holds the error details of a failed response: a code and its message, plus the title, link text
 * and link address for an error page. All are public string fields tagged for protostuff and also
 * reachable through plain getters and setters.
 */
package network.response;

import io.protostuff.Tag;

public class ErrorResp {

	/**
	 * Protostuff identifies each field by its tag number, so renumbering or reusing a tag breaks
	 * reading data written with the old numbers.
	 */
	@Tag(value = 1) public String	code;			//返回的错误码
	@Tag(value = 2) public String	msg;			//错误码对应的描述信息
	@Tag(value = 3) public String	pageTitle;		//错误页面的标题
	@Tag(value = 4) public String	linkMsg;		//错误页面跳转链接信息
	@Tag(value = 5) public String	linkUrl;		//错误页面跳转链接地址

	public ErrorResp() {

	}

	/**
	 * Fills only code and msg; the page and link fields stay null.
	 */
	public ErrorResp(String code, String msg) {
		this.code = code;
		this.msg = msg;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}


	public String getPageTitle() {
		return pageTitle;
	}

	public void setPageTitle(String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public String getLinkMsg() {
		return linkMsg;
	}

	public void setLinkMsg(String linkMsg) {
		this.linkMsg = linkMsg;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public String toString() {
		return "ErrorResp{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				", pageTitle='" + pageTitle + '\'' +
				", linkMsg='" + linkMsg + '\'' +
				", linkUrl='" + linkUrl + '\'' +
				'}';
	}
}
