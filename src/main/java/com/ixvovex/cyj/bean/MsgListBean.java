/*
 * Holds one page of messages from the "messagelist" key plus a list of message types. addListBean
 * merges later pages into it.
 */
package com.ixvovex.cyj.bean;

import com.belvebex.library.json.annotation.JsonName;

import java.util.ArrayList;

public class MsgListBean extends BaseListBean {

	private static final long serialVersionUID = 1L;
	@JsonName("messagelist")
	private ArrayList<MsgListData> contentList = new ArrayList<MsgListData>();
	private ArrayList<MsgTypeListData> msg_stype;

	public ArrayList<MsgListData> getContentList() {
		return contentList;
	}

	/**
	 * The type list is replaced on every merge, even for later pages and even with null. Messages
	 * are replaced on page 0 and appended on any other page.
	 */
	public void addListBean(MsgListBean listbean) {
		if (listbean != null) {
			setMsg_stype(listbean.getMsg_stype());
			if (getCurrentPage() == 0) {
				setContentList(listbean.getContentList());
			} else {
				if (contentList == null) {
					contentList = new ArrayList<MsgListData>();
				}
				contentList.addAll(listbean.getContentList());
			}
			setListBeanData(listbean);
		}
	}

	public void setContentList(ArrayList<MsgListData> contentList) {
		this.contentList = contentList;
	}

	public ArrayList<MsgTypeListData> getMsg_stype() {
		return msg_stype;
	}

	public void setMsg_stype(ArrayList<MsgTypeListData> msg_stype) {
		this.msg_stype = msg_stype;
	}

}
