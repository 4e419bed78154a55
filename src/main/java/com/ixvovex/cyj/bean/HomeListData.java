/*
 * Carries six string fields of one home list entry, each exposed through a plain getter and
 * setter.
 */
package com.ixvovex.cyj.bean;

import com.ixvovex.cyj.utils.MyUtils;

@SuppressWarnings("unused")
public class HomeListData extends BasisBean {

	private static final long serialVersionUID = 1L;
	
	private String OILSNAME;
	private String PICTURE;
	private String RENHEADPIC;
	private String HJZHWNAME;
	private String hi_UserId;
	private String DESCRIPTION;

	public String getOILSNAME() {
		return OILSNAME;
	}

	public void setOILSNAME(String oILSNAME) {
		OILSNAME = oILSNAME;
	}

	/**
	 * Unlike the other getters, this one passes the stored value through MyUtils.getImageUrl, so
	 * it may differ from what setPICTURE stored.
	 */
	public String getPICTURE() {
		return MyUtils.getImageUrl(PICTURE);
	}

	public void setPICTURE(String pICTURE) {
		PICTURE = pICTURE;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getHi_UserId() {
		return hi_UserId;
	}

	public void setHi_UserId(String hi_UserId) {
		this.hi_UserId = hi_UserId;
	}

	public String getHJZHWNAME() {
		return HJZHWNAME;
	}

	public void setHJZHWNAME(String hJZHWNAME) {
		HJZHWNAME = hJZHWNAME;
	}

	public String getRENHEADPIC() {
		return RENHEADPIC;
	}

	public void setRENHEADPIC(String rENHEADPIC) {
		RENHEADPIC = rENHEADPIC;
	}

}
