/*
 * Holds one patch entry of the vpd.patches file as five string fields: name, product, readme,
 * patch ID and install location. A record is built either from a pipe-separated line or from the
 * values, and getVpdLine writes them back in the same order. equals compares all five fields and
 * drives the duplicate checks and deletions in PatchUtils.
 */
package com.melsaro.install.util;

import java.util.StringTokenizer;

public class PatchVpdRecord
{
	private String _name;
	private String _prodName;
	private String _readme;
	private String _patchID;

	private String _patchInstallLocation;

	/*
	 * Create the patch record, parsing the patch VPD line
	 */
	public PatchVpdRecord(String vpdLine)
	{
		parseVpdLine(vpdLine);
	}

	public PatchVpdRecord(String name_, String prodName_, String readme_,
			String pID_, String patchInstallLocation)
	{
		_name = name_;
		_prodName = prodName_;
		_readme = readme_;
		_patchID = pID_;
		_patchInstallLocation = patchInstallLocation;
	}

	/**
	 * Every field is compared with String.equals on this record's value, so this record's fields
	 * must be non-null.
	 */
	public boolean equals(Object obj_)
	{
		if (!(obj_ instanceof PatchVpdRecord))
		{
			return false;
		}
		PatchVpdRecord patchRec = (PatchVpdRecord) obj_;
		return (_name.equals(patchRec.getName())
				&& _prodName.equals(patchRec.getProdName())
				&& _readme.equals(patchRec.getReadme())
				&& _patchID.equals(patchRec.getPatchID()) && _patchInstallLocation
				.equals(patchRec.getPatchInstallLocation()));
	}

	private void parseVpdLine(String line)
	{
		// Delimiters are returned as tokens so that empty fields are kept. For example,
		// "n|p||id|loc" yields readme "", and any field missing from a short line also becomes "".
		StringTokenizer st = new StringTokenizer(line, "|", true);
		if (st.hasMoreTokens())
		{
			_name = nextField(st);
		} else
		{
			_name = "";
		}
		if (st.hasMoreTokens())
		{
			_prodName = nextField(st);
		} else
		{
			_prodName = "";
		}
		if (st.hasMoreTokens())
		{
			_readme = nextField(st);
		} else
		{
			_readme = "";
		}
		if (st.hasMoreTokens())
		{
			_patchID = nextField(st);
		} else
		{
			_patchID = "";
		}
		if (st.hasMoreTokens())
		{
			_patchInstallLocation = nextField(st);
		} else
		{
			_patchInstallLocation = "";
		}
	}

	/**
	 * If the token is a "|", the field is empty and that delimiter counts as its end. Otherwise
	 * the value is returned and the following delimiter is consumed. For example, tokens
	 * "a","|","|","c" give "a", then "", then "c".
	 */
	private static String nextField(StringTokenizer st)
	{
		String tok = st.nextToken();
		if (tok.equals("|"))
		{
			return "";
		}
		if (st.hasMoreTokens())
		{
			st.nextToken();
		}
		return tok;
	}

	/**
	 * Round-trips through the line constructor only while no field contains "|".
	 */
	public String getVpdLine()
	{
		// OK - not so elegant, need to change whenever adding/dropping fields
		return new String(_name + "|" + _prodName + "|" + _readme + "|"
				+ _patchID + "|" + _patchInstallLocation);
	}

	public String getName()
	{
		return _name;
	}

	public String getProdName()
	{
		return _prodName;
	}

	public String getReadme()
	{
		return _readme;
	}

	public String getPatchID()
	{
		return _patchID;
	}

	public String getPatchInstallLocation()
	{
		return _patchInstallLocation;
	}

}
