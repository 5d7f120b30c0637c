package com.daldalia.baby.common;

import static org.junit.Assert.assertEquals;

import com.daldalia.baby.AppTestBase;
import com.daldalia.baby.common.views.RecommendListActivity;
import com.daldalia.baby.common.views.TabHome;
import com.daldalia.utils.SPM;

import org.junit.Test;

public class LoginTest extends AppTestBase {
	@Test
	public void logInGoesToRecommendationsFirstThenToTheTabs() throws Exception {
		String email = newUser();
		assertEquals(RecommendListActivity.class.getName(), logIn(email).getComponent().getClassName());
		assertEquals(email, SPM.getUser(app, "spm_user").getEmail());
		assertEquals(TabHome.class.getName(), logIn(email).getComponent().getClassName());
	}
}
