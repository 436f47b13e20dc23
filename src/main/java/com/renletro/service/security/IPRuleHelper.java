/*
 * Checks whether a client IP falls inside one of the address ranges loaded from the database, and
 * also loads the login_flag and redirect_url settings. reloadRules fills the shared rule list and
 * flags. findMatchingRule walks the rules in list order and returns the first whose range holds
 * the IP; otherwise it returns a default rule or null, depending on loginFlag. Both methods lock
 * on the class, so a lookup never overlaps a reload.
 */
package com.renletro.service.security;

import com.renletro.foundation.dbutil.BeanListHandler;
import com.renletro.foundation.dbutil.QueryRunner;
import com.renletro.foundation.utils.StringUtil;
import com.renletro.framework.commonquery.CommonQueryHelper;
import com.renletro.framework.commonquery.QueryContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import report.entity.CodeDescription;

public class IPRuleHelper {
	
    private static Log LOG=LogFactory.getLog(IPRuleHelper.class);
	
	/**
	 * Rules in query order. Each CodeDescription's code is the lower bound pattern and its
	 * description the upper bound pattern, written dotted like an IPv4 address.
	 */
	private static List rules = new ArrayList();
	
	/**
	 * When 0, an IP that matches no rule still gets a fresh rule with count 0; any other value
	 * makes findMatchingRule return null for it.
	 */
	private static long  loginFlag = 0;
	
	private static String redirectUrl = "";

	/**
	 * 
	 * 根据IP规则获取与IP相匹配的规则
	 */
	@SuppressWarnings("unchecked")
	private static synchronized CodeDescription findMatchingRule(String ip) {
		// Verdict for the current rule: 1 while the IP is inside the range so far, 0 once it is
		// outside.
		int b = 0;
		CodeDescription rd = null;
		// With no rules loaded, every IP gets a fresh rule with count 0, whatever loginFlag holds.
		if(rules.size()==0) {
			rd = new CodeDescription();
			rd.resetCount(0);
			return rd;
		}
		String[] codes = ip.split("\\.");
		for (Iterator it = rules.iterator(); it.hasNext();) {
			rd = (CodeDescription) it.next();
			// A blank bound means any address. The default is written back into the shared rule
			// object, so it stays in the list.
			if(StringUtil.isEmpty(rd.getCode())) {
				rd.setCode("*.*.*.*");
			}
			if(StringUtil.isEmpty(rd.getDescription())) {
				rd.setDescription("*.*.*.*");
			}
			String[] lowerParts = rd.getCode().split("\\.");
			String[] upperParts = rd.getDescription().split("\\.");
			// Octets are compared left to right like the digits of one number. A break with b = 1
			// means the IP is already strictly inside, a break with b = 0 means it is outside, and
			// no break hands over to the next octet. In patterns "*" matches any octet and "?" any
			// single digit.
			for (int i = 0; i < codes.length; i++) {
				if(lowerParts[i].equals("*")){
					if (upperParts[i].equals("*")) {
						 b = 1;
					} else if (upperParts[i].contains("?")) {
						// Lengths are compared first, since an octet with fewer digits is smaller:
						// upper "2??" against octet "45" ends as a match.
						if (upperParts[i].length() > codes[i].length()) {
							b = 1;
							break;
						} else if (upperParts[i].length() < codes[i].length()) {
							b = 0;
							break;
						} else {
							for (int j = 0; j< upperParts[i].length(); j++) {
								char aa = upperParts[i].charAt(j);
								char bb = codes[i].charAt(j);
								// 63 is '?', which is skipped. The first fixed digit alone
								// decides: upper "2?5" against "199" matches because 1 < 2.
								if (aa == 63) {
									b = 1;
								} else {
									int num1 = Integer.parseInt(String.valueOf(aa));
									int num2 = Integer.parseInt(String.valueOf(bb));
									if (num2 < num1) {
										b = 1;
									} else {
										b = 0;
									}
									break;
								}
							}
						}
						if(b==0)
							break;
					} else {
						// With a plain number as upper bound, an equal octet hands over to the
						// next one, a smaller one ends in a match and a larger one in no match.
						int num1=Integer.valueOf(upperParts[i]);
						int num2=Integer.valueOf(codes[i]);
						if(num1==num2){
							b=1;
						}else if(num2<num1){
							b=1;
							break;
						}else{
							b=0;
							break;
						}
					}
				} else if (lowerParts[i].contains("?")) {
					if (upperParts[i].equals("*")){
						if (lowerParts[i].length() > codes[i].length()) {
							b = 0;
							break;
						} else if (lowerParts[i].length() < codes[i].length()) {
							b = 1;
							break;
						} else {
							for (int j = 0; j < lowerParts[i].length(); j++) {
								char aa = lowerParts[i].charAt(j);
								char bb = codes[i].charAt(j);
								if (aa == 63) {
									b = 1;
								} else {
									int num1 = Integer.parseInt(String.valueOf(aa));
									int num2 = Integer.parseInt(String.valueOf(bb));
									if (num2 >= num1) {
										b = 1;
									} else {
										b = 0;
									}
									break;
								}
							}
						}
						if(b==0)
							break;
					} else if (upperParts[i].contains("?")) {
						// When both bounds have wildcards, an octet whose length lies strictly
						// between theirs matches, and one outside their lengths fails. Otherwise
						// digits are compared by position up to the first fixed digit: the octet
						// digit must be at or above the lower one and below the upper one.
						if (upperParts[i].length() > codes[i].length()
								&& lowerParts[i].length() < codes[i].length()) {
							b = 1;
							break;
						} else if (upperParts[i].length() < codes[i].length()
								|| lowerParts[i].length() > codes[i].length()) {
							b = 0;
							break;
						} else {
							for (int j = 0; j < lowerParts[i].length(); j++) {
								char aa = lowerParts[i].charAt(j);
								char bb = upperParts[i].charAt(j);
								char cc = codes[i].charAt(j);
								int cint=Integer.parseInt(String.valueOf(cc));
								if (aa == 63) {
									if (bb == 63) {
										b = 1;
									} else {
										int num1 = Integer.parseInt(String.valueOf(bb));
										if(num1>cint){
											b = 1;
										}else{
											b = 0;
										}
										break;
									}
								} else {
									if (bb == 63) {
										int num1 = Integer.parseInt(String.valueOf(aa));
										if(num1<=cint){
											b = 1;
										}else{
											b = 0;
										}
										break;
									} else {
										int num1 = Integer.parseInt(String.valueOf(aa));
										int num2 = Integer.parseInt(String.valueOf(bb));
										if (num1 <= cint && cint < num2) {
											b = 1;
										} else {
											b = 0;
										}
										break;
									}
								}
							}
						}
						if(b==0)
							break;
					} else {
						// Each '?' counts as 0 here, so "1?" gives 10, the least value the pattern
						// admits. An octet below it fails at once.
						int num1 = Integer.valueOf(lowerParts[i].replace('?', '0'));
						int num2 = Integer.valueOf(codes[i]);
						if (num2 >= num1) {
							if (upperParts[i].contains("?")) {
								if (upperParts[i].length() > codes[i].length()) {
									b = 1;
									break;
								} else if (upperParts[i].length() < codes[i].length()) {
									b = 0;
									break;
								} else {
									for (int j = 0; j < upperParts[i].length(); j++) {
										char aa = upperParts[i].charAt(j);
										char bb = codes[i].charAt(j);
										if (aa == 63) {
											b = 1;
										} else {
											int num3 = Integer.parseInt(String.valueOf(aa));
											int num4 = Integer.parseInt(String.valueOf(bb));
											if (num4 < num3) {
												b = 1;
											} else {
												b = 0;
											}
											break;
										}
									}
								}
							} else {	
								int num3 = Integer.valueOf(upperParts[i]);
								if(num2==num3){
									b=1;
								}else if(num2<num3){
									b=1;
									break;
								}else{
									b=0;
									break;
								}
							}
						} else {
							b = 0;
							break;
						}
						if(b==0)
							break;
					}
				}else  {
					// With a plain lower bound, an octet below it fails. c notes that the octet is
					// strictly above it, so a later pass against the upper bound settles the rule
					// without further octets.
					int num1 = Integer.valueOf(lowerParts[i]);
					int num2 = Integer.valueOf(codes[i]);
					boolean c=false;
					if(num2==num1){
						c=false;			
					}else if(num2>num1){
						c=true;
					}else{
						b=0;
						break;
					}
					if (upperParts[i].contains("?")) {
						if (upperParts[i].length() > codes[i].length()) {
							b = 1;
							break;
						} else if (upperParts[i].length() < codes[i].length()) {
							b = 0;
							break;
						} else {
							for (int j = 0; j < upperParts[i].length(); j++) {
								char aa = upperParts[i].charAt(j);
								char bb = codes[i].charAt(j);
								if (aa == 63) {
									b = 1;
								} else {
									int num3 = Integer.parseInt(String.valueOf(aa));
									int num4 = Integer.parseInt(String.valueOf(bb));
									if (num4 < num3) {
										b = 1;
									} else {
										b = 0;
									} 
									break;
								}
							}
						}
					} else {
						if(upperParts[i].equals("*"))
							b=1;
						else{
							int num3 = Integer.valueOf(upperParts[i]);
							if(num2<num3){
								c=true;
								b=1;
							}else if(num2==num3&&num1==num3){
								b=1;
							}else{
								b=0;
							}
						}
					}
					if(c&&b==1){
						break;
					}else if(b==0){
						break;
					}
				}
			}
			if (b == 1) {
				break;
			}
		}
		// no rule matched
		if (b == 0) {
			rd = null;
		}
		// Otherwise rd is the matched rule itself, the same object held in the shared list.
		if(rd==null&&loginFlag==0){
			rd = new CodeDescription();
			rd.resetCount(0);
		}
		return rd;	
	}
	
	/**
	 * 
	 * 装载IP规则
	 */
	@SuppressWarnings("unchecked")
    private static synchronized void reloadRules(){
		// The rules are fetched first but put in place last. A failure in any query, or in parsing
		// login_flag, leaves the old list, though a flag read before the failure still takes
		// effect.
		try{
			List rv = (List) CommonQueryHelper.executeWithHandlerAndContext(
					"/com/renletro/service/security/Q_IP_RULES.xml",
					"Q_IP_RULES_INFO", null, QueryContext.createDefault(),
					new BeanListHandler(CodeDescription.class));
			// The value is read as text and parsed as a long. A missing value keeps the previous flag, which
			// starts at 0.
			String p = (String)QueryRunner.query("select value from sys_pa_parameter where code = 'login_flag'",QueryRunner.STRING_HANDLER);
			if(!StringUtil.isEmpty(p))
				loginFlag = Long.parseLong(p);
			String u = (String)QueryRunner.query("select value from sys_pa_parameter where code = 'redirect_url'",QueryRunner.STRING_HANDLER);
			if(!StringUtil.isEmpty(u)){
				redirectUrl = u;
			}
			// Cleared and refilled while holding the class lock, so findMatchingRule never sees a
			// half-filled list.
			rules.clear();
			rules.addAll(rv);
		}catch (Exception e) {
			LOG.error("装载IP规则失败",e);
		}
	}
	
	/**
	 * 测试验证登陆是否需要短信和验证码
	 * @param args
	 */
	public static void main(String[] args){
		reloadRules();
		String ip="203.0.113.1";
		
		LOG.debug("----------校验访问IP是否需要短信校验,ip:"+ip);
		// The loopback address is never checked against the rules.
		if(!ip.equals("127.0.0.1")){
			CodeDescription cd=findMatchingRule(ip);
			if(null!=cd){
				cd.getCount();
			}
		}		
	}
}
