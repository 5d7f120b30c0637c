/*
 * Computes an age in whole years from a yyyy-MM-dd birthday string, measured against today's date.
 * It uses the old Date getters, where the year counts from 1900 and the month from 0. The
 * constructor and accessors hold brithday, but userBirthdayGetAge uses only its argument.
 */
package com.daldalia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 计算生日
 * 
 */
public class CalculationAge{
	
	public CalculationAge(String brithday) {
		this.brithday = brithday;
	}
	private String brithday;
	
	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	/**
	 * Starts from the year difference and subtracts one if this year's birthday has not come yet.
	 * It throws ParseException for text that does not parse. Example: birthday 2010-08-15 and
	 * today 2024-03-01 give 14; month 2 is less than 7, so the result is 13.
	 */
	public int userBirthdayGetAge(String birthday) throws ParseException {
		int age = 0;

		Date today;// 当前系统时间
		Date birday;// 用户出生时间

		Calendar cal = Calendar.getInstance();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		String mDateTime = formatter.format(cal.getTime());

		// Formatting and re-parsing today drops the time of day, so both dates are at midnight.
		today = formatter.parse(mDateTime);
		System.out.println("年：" + today.getYear() + ";;;"
				+ today.getMonth()+";;;"+today.getDate());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

		birday = sdf.parse(birthday);

		System.out.println("年：" + birday.getYear() + ";;;"
				+ birday.getMonth()+";;;"+birday.getDate());

		age = today.getYear() - birday.getYear();

		if(today.getMonth()!=birday.getMonth()||today.getDate()!=birday.getDate()
				||(birday.getYear()%4)==0||today.getYear()==0
				||birday.getMonth()==1||today.getMonth()==1){
			if(today.getMonth()<birday.getMonth()){		
				age--;
			}else if(birday.getMonth()==1&&birday.getDate()==29&&today.getMonth()==1){
				// born on February 29
				if((today.getYear()%4)==0){
					if(today.getDate()<birday.getDate()){
						age--;
					}  
				}else{   
					if(today.getDate()<birday.getDate()-1){
						age--;   
					} 
				}
			}else if(today.getMonth()==1&&today.getDate()==29&&birday.getMonth()==1) {
				if ((birday.getYear()%4) == 0){ 
					if(today.getDate()<birday.getDate()){
						age--;   
					}
				}else{
					if(today.getDate()+1<birday.getDate()){
						age--;   
					}
				}
					
			}else{
				if(today.getMonth()<=birday.getMonth()){
					if(today.getDate()<birday.getDate()){
						age--;   
					}else if(today.getDate()==birday.getDate()){
					}
				}
			}
		}
			
		return age;
	}
}
