package com.melsaro.install.util;

import java.util.Vector;

//
//	class StrTokenizer
//
public class  StrTokenizer
{
	private 	int 	currToken = 0;
	private 	Vector <String> tokens;


//
// Constructor
//
	public StrTokenizer (
		String	inp,		//input string
		String	separator,	//separator string that separates tokens from each other
		boolean	returnTokens)	//if we want the tokens to be returned as "tokens" in their turn
	{
		// Unlike java.util.StringTokenizer, the whole separator string is matched and empty tokens
		// are kept: "a,,b" with "," gives a, "", b. A trailing separator adds no final empty
		// token. The separator must be non-empty.
		int 	fromIndex	= 0;
		int 	separatorLen = separator.length();
		
		tokens = new Vector <String> ();

		// Input shorter than the separator or without it, empty input included, yields itself as
		// the single token.
		if(inp.length() < separator.length() || inp.indexOf(separator)==-1) {	//only one token - itself
			tokens.addElement(inp);
			return;
		}
		while(inp.indexOf(separator,fromIndex)!=-1) {
			tokens.addElement(inp.substring(fromIndex,inp.indexOf(separator,fromIndex))); //bet. fromIndex and next separator (single token)
			if(returnTokens) { 
				tokens.addElement(
						inp.substring(
								inp.indexOf(separator,fromIndex),			
								inp.indexOf(separator,fromIndex)+separatorLen)); 	//separator
			}
			fromIndex = inp.indexOf(separator,fromIndex) + separatorLen;
		}
		if(fromIndex < inp.length()) { 
			tokens.addElement(inp.substring(fromIndex,inp.length()));
		}
	}

	public boolean 	hasMoreTokens() {
		return (currToken < tokens.size());
	}
	
	/**
	 * Calling past the end throws from Vector.elementAt.
	 */
	public String nextToken() { 
		currToken++;
		return tokens.elementAt(currToken-1);
	}

	/**
	 * Total number of tokens, not the number remaining.
	 */
	public int 	countTokens() { return  tokens.size(); }

	private void prn(String p)
	{
	}
}
