/*
 * Turns JSON response strings into the app's result model objects, with one public method per
 * response shape and a new result object built on every call. Each method parses the text into a
 * JSONObject, copies "resultcode" into the result, and reads the other fields and nested arrays
 * only when that code is 1. Errors are not thrown to the caller: a JSONException is caught,
 * usually printed, and the partly filled result is returned, except in four methods that return
 * null instead. Several methods also read a "change" flag and pass a "newbabycode" value to
 * BabyApp.application, which is the only state outside the returned objects that this class
 * writes. One shared instance is kept in a static field.
 */
package com.daldalia.baby.api;

import com.daldalia.baby.addrecord.model.AddRecordResult;
import com.daldalia.baby.addrecord.model.RedletterModel;
import com.daldalia.baby.addrecord.model.RedletterResultModel;
import com.daldalia.baby.addrecord.model.TagModel;
import com.daldalia.baby.app.BabyApp;
import com.daldalia.baby.baby.model.GetRecordListResult;
import com.daldalia.baby.baby.model.GetRedletterContentsResult;
import com.daldalia.baby.baby.model.RedletterResult;
import com.daldalia.baby.common.model.BabyRecordModel;
import com.daldalia.baby.common.model.BaseResult;
import com.daldalia.baby.common.model.CheckUpdateModel;
import com.daldalia.baby.common.model.CommendModel;
import com.daldalia.baby.common.model.CommentModel;
import com.daldalia.baby.common.model.GetLoginResult;
import com.daldalia.baby.common.model.GradeModelResult;
import com.daldalia.baby.common.model.LandContentModel;
import com.daldalia.baby.common.model.MessageContentModel;
import com.daldalia.baby.common.model.MyCommentResultModel;
import com.daldalia.baby.common.model.MyLikeResultModel;
import com.daldalia.baby.common.model.TaskModel;
import com.daldalia.baby.common.model.UserInfoResultModel;
import com.daldalia.baby.common.model.UserModel;
import com.daldalia.baby.fairlyland.model.BabyRecordResult;
import com.daldalia.baby.fairlyland.model.BabycodeResult;
import com.daldalia.baby.fairlyland.model.CameraPromptResult;
import com.daldalia.baby.fairlyland.model.GetLandContentResult;
import com.daldalia.baby.fairlyland.model.Land;
import com.daldalia.baby.fairlyland.model.LandListResult;
import com.daldalia.baby.fairlyland.model.SimilarAgeUserResult;
import com.daldalia.baby.message.model.AttionModel;
import com.daldalia.baby.message.model.MyFindMessageModel;
import com.daldalia.baby.message.model.MyFindMessageResult;
import com.daldalia.baby.message.model.MyMessageModel;
import com.daldalia.baby.message.model.MyMessageResult;
import com.daldalia.baby.message.model.OtherMessageModel;
import com.daldalia.baby.message.model.OtherMessageResult;
import com.daldalia.baby.message.model.RecordModel;
import com.daldalia.baby.organ.model.AdListResult;
import com.daldalia.baby.organ.model.AdModel;
import com.daldalia.baby.organ.model.EventModel;
import com.daldalia.baby.organ.model.ProductModel;
import com.daldalia.baby.poastcard.model.AddPostCardResult;
import com.daldalia.baby.poastcard.model.AddressListResultModel;
import com.daldalia.baby.poastcard.model.AddressModel;
import com.daldalia.baby.poastcard.model.PostActivity;
import com.daldalia.baby.poastcard.model.PostCardListResult;
import com.daldalia.baby.poastcard.model.PostCardModel;
import com.daldalia.baby.poastcard.model.Postcard_step1Result;
import com.daldalia.baby.poastcard.model.TemplateDetailResult;
import com.daldalia.baby.poastcard.model.TemplateListResult;
import com.daldalia.baby.poastcard.model.TemplateModel;
import com.daldalia.baby.setting.model.AlbumResult;
import com.daldalia.baby.setting.model.ApplyMyStatusResult;
import com.daldalia.baby.setting.model.BabyListItemModel;
import com.daldalia.baby.setting.model.ConfirmMessage;
import com.daldalia.baby.setting.model.FindFriendsResult;
import com.daldalia.baby.setting.model.GetChildListResult;
import com.daldalia.baby.setting.model.GetDetailsResult;
import com.daldalia.baby.setting.model.MySendMessageResult;
import com.daldalia.baby.setting.model.PlatformModel;
import com.daldalia.baby.setting.model.fansModel;
import com.daldalia.baby.setting.model.fanstResult;
import com.daldalia.baby.setting.model.findFriendModel;
import com.daldalia.baby.today.model.CommentBabyRecordResult;
import com.daldalia.baby.today.model.GetRecordInfoResult;
import com.daldalia.baby.today.model.GetTodayListResult;
import com.daldalia.baby.today.model.GetVIPTaskResult;
import com.daldalia.baby.today.model.RecordCommendResult;
import com.daldalia.baby.today.model.RecordCommentResult;
import com.daldalia.baby.today.model.SetBgImgResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apart from the static instance the class has no fields, so a call's result depends only on its
 * json argument. The one side effect is the baby-code update that some methods send to
 * BabyApp.application.
 */
public class JsonParser {

	/**
	 * Stays null until getInstance or setParser assigns it, so code that reads it through
	 * getParser may see null.
	 */
	private static JsonParser parser;

	/**
	 * Creates the instance on the first call and returns that same object on later calls, unless
	 * setParser has swapped in another one in the meantime.
	 */
	public static JsonParser getInstance() {
		if (parser == null) {
			parser = new JsonParser();
		}
		return parser;
	}

	/**
	 * Reads only the result code and the optional baby-code change. The object it builds is an
	 * AlbumResult returned as its BaseResult supertype, and its defaultbabycode is never set here.
	 */
	public BaseResult parseBaseResult(String json) {
		AlbumResult result = new AlbumResult();
		try {
			// Text that is not a JSON object makes the constructor throw JSONException into the
			// outer catch, and the returned result then has no resultcode assigned by this method.
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			// The inner try means a missing "change" key cannot undo what was already read: getInt
			// throws, the trace is printed, and the result keeps its code. If "change" is 1 but
			// "newbabycode" is absent, getString throws before setBabyCode runs, so the app's baby
			// code is left as it was.
			try {
				if (o.getInt("change") == 1) {
					String babyCode = o.getString("newbabycode");
					BabyApp.application.setBabyCode(babyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Has the same structure as parseBaseResult plus a "recordurl". Each optional part has its own
	 * try. For example, {"resultcode":1,"change":1,"newbabycode":"x"} with no recordurl still
	 * reaches the baby-code update, and the missing URL only prints a trace.
	 */
	public AddRecordResult parseAddRecord(String json) {
		AddRecordResult result = new AddRecordResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			// This inner catch takes any Exception, not only JSONException, so any failure while
			// reading or storing the URL stays local and the change check still runs.
			try {
				result.setRecordurl(o.getString("recordurl"));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			try {
				if (o.getInt("change") == 1) {
					String babyCode = o.getString("newbabycode");
					BabyApp.application.setBabyCode(babyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Reads "resultcode" twice, once to store and once to branch, and both reads use the same key.
	 * On code 1 both babycode and messageid are required. If only messageid is missing, the
	 * babycode already stored stays in the result. The catch is empty, so parse failures leave
	 * nothing in the log.
	 */
	public BabycodeResult parseBabycodeResult(String json) {
		BabycodeResult result = new BabycodeResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (o.getInt("resultcode") == 1) {
				result.setBabycode(o.getString("babycode"));
				result.setMessageid(o.getString("messageid"));
			}
		} catch (JSONException e) {
		}
		return result;
	}
	
	/**
	 * Parses only the result code. The response body is not read any further, and the
	 * GetVIPTaskResult is returned as a plain BaseResult.
	 */
	public BaseResult ExecTask(String json) {
		GetVIPTaskResult result = new GetVIPTaskResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads "defaultbabycode" whatever the result code is. A failure response without that key
	 * still gets its resultcode stored before getString throws into the catch.
	 */
	public AlbumResult parseAlbumResult(String json) {
		AlbumResult result = new AlbumResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			result.setDefaultbabycode(o.getString("defaultbabycode"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * On code 1, defaultbabycode, nickname, vippic and isprivate are required in that order. If
	 * one is missing, the fields after it are skipped, and the result goes back with resultcode 1
	 * and only the fields read before the gap.
	 */
	public GetLoginResult GetLogin(String json) {
		GetLoginResult result = new GetLoginResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setDefaultBabyCode(o.getString("defaultbabycode"));
				result.setNickName(o.getString("nickname"));
				result.setVippic(o.getString("vippic"));
				result.setIsPrivate(o.getInt("isprivate"));
				// Sex, background image, message count and grade picture share one try, so they
				// are filled in order up to the first missing key. For example, a response without
				// "msgnum" keeps sex and bgimgurl, leaves msgnum and gradepic unset, and also
				// skips the nested city and first-login reads that come after.
				try {
					result.setSex(o.getInt("sex"));
					result.setBgimgurl(o.getString("bgimgurl"));
					result.setMsgNum(o.getInt("msgnum"));
					result.setGradepic(o.getString("gradepic"));
					// City and haschild are grouped: a missing "city" also leaves hasBaby unset,
					// but it does not stop the separate first-login read that follows.
					try {
						result.setCity(o.getString("city"));
						result.setHasBaby(o.getInt("haschild"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The first-login flag has its own try, so it is read whether or not city and
					// haschild were present.
					try {
						result.setIsfirstlogin(o.getInt("isfirstlogin"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	  
	/**
	 * Fills the child list on code 1, then runs the change-flag check for any result code. The
	 * check is reached only if the list parsed without throwing.
	 */
	public GetChildListResult GetChildListItemModel(String json) {

		GetChildListResult result = new GetChildListResult();
		try {

			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				JSONArray jsonList = o.getJSONArray("childlist");
				List<BabyListItemModel> mBabyListItem = new ArrayList<BabyListItemModel>();
				// The array length is read once into l, which is safe because the loop only reads
				// from the array.
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					// getJSONObject throws if an element is not an object. That exits the loop
					// into the outer catch, so no list is attached and the change check is
					// skipped.
					JSONObject oo = jsonList.getJSONObject(i);
					BabyListItemModel model = new BabyListItemModel();
					// childid, nickname, sex and birthday are required, and all four are read as
					// strings, including sex.
					model.setChildID(oo.getString("childid"));
					model.setNickName(oo.getString("nickname"));
					model.setSex(oo.getString("sex"));
					model.setBirthday(oo.getString("birthday"));
					// Image URL, creator and life length are optional as a group. If "imgurl" is
					// missing, creator and lifelength are also left unset, but the child is still
					// added to the list.
					try {
						model.setPic(oo.getString("imgurl"));
						model.setCreater(oo.getString("creater"));
						model.setLifelength(oo.getString("lifelength"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					mBabyListItem.add(model);

				}

				// The list is attached only after every child has parsed. With an empty
				// "childlist" array the result gets an empty list, not a null one.
				result.setBabyListItem(mBabyListItem);

			}
			try {
				if (o.getInt("change") == 1) {
					String babyCode = o.getString("newbabycode");
					BabyApp.application.setBabyCode(babyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns null when the JSON fails to parse or a required field is missing, unlike most
	 * methods here, so callers must check for null before reading even the result code. A
	 * well-formed response whose code is not 1 comes back with only its code set.
	 */
	public GetDetailsResult GetDetailsResout(String json) {

		GetDetailsResult result = new GetDetailsResult();
		try {

			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setVippic(o.getString("vippic"));
				result.setLoginname(o.getString("loginname"));
				result.setNickname(o.getString("nickname"));
				result.setRealname(o.getString("realname"));
				result.setPhone(o.getString("phone"));
				// Sex is read as an int here, while the child-list parsers read the same kind of
				// key as a string.
				result.setSex(o.getInt("sex"));
				try {
					// City is the only optional field. A missing city prints a trace and keeps the
					// other profile fields.
					result.setCity(o.getString("city"));
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		} catch (JSONException e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Code 1 reads "totalcount" and the "attentionlist" entries. Code 0 gets an empty list, so for
	 * those two codes callers receive a non-null list. Any other code leaves the list unset. A
	 * JSON error returns null and drops the code as well.
	 */
	public fanstResult getfans(String json) {
		fanstResult result = new fanstResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if(o.getInt("resultcode")==1){
				
				List<fansModel> comment = new ArrayList<fansModel>();
				// The total count is stored as a string in this method, while most others read
				// "totalcount" with getInt.
				result.setTotalCount(o.getString("totalcount"));
				JSONArray jsonComment = o.getJSONArray("attentionlist");
				for (int i = 0, l = jsonComment.length(); i < l; i++) {
					JSONObject oo = jsonComment.getJSONObject(i);
					fansModel model = new fansModel();
					model.setVIPID(oo.getString("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setVIPPic(oo.getString("vippic"));
					comment.add(model);
				}
				
				result.setFansModel(comment);
				
			}else if(o.getInt("resultcode")==0){
				List<fansModel> comment = new ArrayList<fansModel>();
				result.setFansModel(comment);
			}
			
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Each entry of "viplist" requires vippic, vipid, nickname and isprivate. A missing required
	 * key sends the whole call to the catch and returns null, even if earlier entries parsed.
	 */
	public FindFriendsResult getfriends(String json) {
		FindFriendsResult result = new FindFriendsResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if(o.getInt("resultcode")==1){
				
				List<findFriendModel> comment = new ArrayList<findFriendModel>();
				JSONArray jsonComment = o.getJSONArray("viplist");
				for (int i = 0, l = jsonComment.length(); i < l; i++) {
					JSONObject oo = jsonComment.getJSONObject(i);
					findFriendModel model = new findFriendModel();
					model.setVIPPic(oo.getString("vippic"));
					model.setVIPID(oo.getString("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setIsPrivate(oo.getInt("isprivate"));
					// The follow flag and the email are optional independently, each in its own
					// try with an empty catch, so an entry with email but no "ismyattention" keeps
					// the email.
					try {
						model.setIsMyAttention(oo.getString("ismyattention"));
					} catch (Exception e) {
					}
					try {
						model.setEmail(oo.getString("email"));
					} catch (Exception e) {
					}
					comment.add(model);
					
				}
				
				result.setFindFriendModel(comment);
				
			}
			
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}
	
	/**
	 * Reads "mergelist" entries and stores each entry's "loginname" through setEmail, so the email
	 * field of these findFriendModel objects holds the login name.
	 */
	public FindFriendsResult getMergeList(String json) {
		FindFriendsResult result = new FindFriendsResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if(o.getInt("resultcode")==1){
				
				List<findFriendModel> comment = new ArrayList<findFriendModel>();
				JSONArray jsonComment = o.getJSONArray("mergelist");
				for (int i = 0, l = jsonComment.length(); i < l; i++) {
					JSONObject oo = jsonComment.getJSONObject(i);
					findFriendModel model = new findFriendModel();
					model.setVIPPic(oo.getString("vippic"));
					model.setVIPID(oo.getString("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setEmail(oo.getString("loginname"));
					comment.add(model);
					
				}
				
				result.setFindFriendModel(comment);
				
			}
			// The change check runs after the list, so a failure in any merge entry takes the
			// outer catch, returns null and skips the baby-code update.
			try {
				if (o.getInt("change") == 1) {
					String babyCode = o.getString("newbabycode");
					BabyApp.application.setBabyCode(babyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}
	

	/**
	 * Each task requires all six keys. One malformed task aborts the loop, and the result comes
	 * back with resultcode 1 and no task list.
	 */
	public GetVIPTaskResult GetVIPTask(String json) {
		GetVIPTaskResult result = new GetVIPTaskResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<TaskModel> list = new ArrayList<TaskModel>();
				JSONArray jsonList = o.getJSONArray("tasklist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					TaskModel model = new TaskModel();
					// taskid, count, finished and pretaskid are read as ints and img and taskname
					// as strings. A non-numeric value in the int keys makes getInt throw.
					model.setTaskID(oo.getInt("taskid"));
					model.setCount(oo.getInt("count"));
					model.setFinished(oo.getInt("finished"));
					model.setIMG(oo.getString("img"));
					model.setPreTaskID(oo.getInt("pretaskid"));
					model.setTaskName(oo.getString("taskname"));
					list.add(model);
				}
				result.setListTask(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	
	/**
	 * The most detailed record parser. Each record needs twelve scalar fields plus both a
	 * "commentlist" and a "commendlist" array, and only "commentnum" may be missing. A single
	 * incomplete record stops the parse of every record.
	 */
	public GetTodayListResult GetTodayList(String json) {
		GetTodayListResult result = new GetTodayListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				// The total is stored before the records are parsed, so it stays in the result
				// even when a later record fails and no list is attached.
				result.setTotalnum(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					// Record ids are read as long, while comment and user ids here are read as
					// int.
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					model.setSoundUrl(oo.getString("soundurl"));
					model.setTitle(oo.getString("title"));
					model.setCreateID(oo.getInt("createrid"));
					model.setCreaterPic(oo.getString("createrpic"));
					model.setNickName(oo.getString("nickname"));
					model.setCreateDate(oo.getString("createdate"));
					model.setCommend(oo.getInt("commend"));
					model.setMyCommendStatus(oo.getInt("mycommendstatus"));
					// An empty catch makes the comment count optional, so a record without it
					// keeps whatever default the model holds.
					try {
						model.setCommentNum(oo.getInt("commentnum"));
					} catch (Exception e) {
					}

					List<CommentModel> comment = new ArrayList<CommentModel>();
					// The comment array itself is required. A record with no "commentlist" key
					// throws here and the whole list is lost, even though the count above was
					// optional.
					JSONArray jsonComment = oo.getJSONArray("commentlist");
					for (int zi = 0, templength = jsonComment.length(); zi < templength; zi++) {
						JSONObject ooo = jsonComment.getJSONObject(zi);
						CommentModel commentModel = new CommentModel();
						commentModel.setCommentid(ooo.getInt("commentid"));
						commentModel.setAttachType(ooo.getInt("attachtype"));
						commentModel.setAttachUrl(ooo.getString("attachurl"));
						commentModel.setBrowseTime(ooo.getString("browsetime"));
						commentModel.setContent(ooo.getString("content"));
						commentModel.setNickName(ooo.getString("nickname"));
						commentModel.setVIPID(ooo.getInt("vipid"));
						commentModel.setVIPPic(ooo.getString("vippic"));
						comment.add(commentModel);
					}
					
					model.setCommentList(comment);

					// Commend entries carry only nickname, vipid and vippic. The same three-field
					// layout is used in every record parser that reads "commendlist".
					List<CommendModel> commend = new ArrayList<CommendModel>();
					JSONArray jsonCommend = oo.getJSONArray("commendlist");
					for (int zi = 0, zl = jsonCommend.length(); zi < zl; zi++) {
						JSONObject ooo = jsonCommend.getJSONObject(zi);
						CommendModel commendModel = new CommendModel();
						commendModel.setNickName(ooo.getString("nickname"));
						commendModel.setVIPID(ooo.getInt("vipid"));
						commendModel.setVIPPic(ooo.getString("vippic"));
						commend.add(commendModel);
					}
					
					model.setCommendList(commend);

					list.add(model);
				}
				result.setListBabyRecord(list);
			}
			// The baby-code change is applied after the record list and for any result code, but
			// it is skipped if record parsing threw.
			try {
				if (o.getInt("change") == 1) {
					String babyCode = o.getString("newbabycode");
					BabyApp.application.setBabyCode(babyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parses a single "babyrecord" object with the same required fields and nested arrays as one
	 * GetTodayList item. This response is not checked for a baby-code change.
	 */
	public GetRecordInfoResult GetRecordInfo(String json) {
		GetRecordInfoResult result = new GetRecordInfoResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				
				JSONObject oo = o.getJSONObject("babyrecord");
				BabyRecordModel model = new BabyRecordModel();
				model.setRecordID(oo.getLong("recordid"));
				model.setRecordType(oo.getInt("recordtype"));
				model.setRecordUrl(oo.getString("recordurl"));
				model.setHasSound(oo.getInt("hassound"));
				model.setSoundUrl(oo.getString("soundurl"));
				model.setTitle(oo.getString("title"));
				model.setCreateID(oo.getInt("createrid"));
				model.setCreaterPic(oo.getString("createrpic"));
				model.setNickName(oo.getString("nickname"));
				model.setCreateDate(oo.getString("createdate"));
				model.setCommend(oo.getInt("commend"));
				model.setMyCommendStatus(oo.getInt("mycommendstatus"));
				
				try {
					model.setCommentNum(oo.getInt("commentnum"));
				} catch (Exception e) {
				}

				List<CommentModel> comment = new ArrayList<CommentModel>();
				JSONArray jsonComment = oo.getJSONArray("commentlist");
				for (int zi = 0, templength = jsonComment.length(); zi < templength; zi++) {
					JSONObject ooo = jsonComment.getJSONObject(zi);
					CommentModel commentModel = new CommentModel();
					commentModel.setCommentid(ooo.getInt("commentid"));
					commentModel.setAttachType(ooo.getInt("attachtype"));
					commentModel.setAttachUrl(ooo.getString("attachurl"));
					commentModel.setBrowseTime(ooo.getString("browsetime"));
					commentModel.setContent(ooo.getString("content"));
					commentModel.setNickName(ooo.getString("nickname"));
					commentModel.setVIPID(ooo.getInt("vipid"));
					commentModel.setVIPPic(ooo.getString("vippic"));
					comment.add(commentModel);
				}
				
				model.setCommentList(comment);

				List<CommendModel> commend = new ArrayList<CommendModel>();
				JSONArray jsonCommend = oo.getJSONArray("commendlist");
				for (int zi = 0, zl = jsonCommend.length(); zi < zl; zi++) {
					JSONObject ooo = jsonCommend.getJSONObject(zi);
					CommendModel commendModel = new CommendModel();
					commendModel.setNickName(ooo.getString("nickname"));
					commendModel.setVIPID(ooo.getInt("vipid"));
					commendModel.setVIPPic(ooo.getString("vippic"));
					commend.add(commendModel);
				}

				model.setCommendList(commend);

				// The record model is attached only after both nested arrays parse. On any earlier
				// failure the result has code 1 and no record.
				result.setBabyRecordModel(model);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Parses two levels: each entry of "redletterlist" holds its own "babyrecordlist". These
	 * records carry showstate and title but no sound URL, creator or comments.
	 */
	public GetRedletterContentsResult GetRedletterContents(String json) {
		GetRedletterContentsResult result = new GetRedletterContentsResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<RedletterResult> list2 = new ArrayList<RedletterResult>();
				JSONArray jsonList2 = o.getJSONArray("redletterlist");
				for (int zi = 0, zl = jsonList2.length(); zi < zl; zi++) {
					JSONObject oo2 = jsonList2.getJSONObject(zi);

					RedletterResult redletterResult = new RedletterResult();
					redletterResult.setRedletterID(oo2.getInt("redletterid"));
					redletterResult.setRedletter(oo2.getString("redletter"));
					
					// The per-entry total is optional, and its absence is ignored without a trace.
					try {
						redletterResult.setTotalNum(oo2.getInt("totalnum"));
					} catch (Exception e) {
					}

					List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
					JSONArray jsonList = oo2.getJSONArray("babyrecordlist");
					for (int i = 0, l = jsonList.length(); i < l; i++) {
						JSONObject oo = jsonList.getJSONObject(i);
						BabyRecordModel model = new BabyRecordModel();
						model.setRecordID(oo.getLong("recordid"));
						model.setRecordType(oo.getInt("recordtype"));
						model.setRecordUrl(oo.getString("recordurl"));
						model.setShowstate(oo.getInt("showstate"));
						model.setHasSound(oo.getInt("hassound"));
						model.setTitle(oo.getString("title"));
						list.add(model);
					}
					// Each redletter gets its own record list before it is added. An empty inner
					// array gives an empty list, not a skipped entry.
					redletterResult.setBabyRecordList(list);
					list2.add(redletterResult);
				}
				result.setRedletterList(list2);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads light records with five required fields each, including showstate, and then applies
	 * the baby-code change the same way GetTodayList does.
	 */
	public GetRecordListResult GetRecordList(String json) {
		GetRecordListResult result = new GetRecordListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalnum(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					model.setShowstate(oo.getInt("showstate"));
					list.add(model);
				}
				result.setListBabyRecord(list);
			}
			try {
				if (o.getInt("change") == 1) {
					String babyCode = o.getString("newbabycode");
					BabyApp.application.setBabyCode(babyCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each land requires id, type, title, content count, upload flag and content URL. The
	 * description is optional, and a missing one prints a trace and leaves the land in the list.
	 */
	public LandListResult GetLandList(String json) {
		LandListResult result = new LandListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<Land> landlist = new ArrayList<Land>();
				JSONArray jsonList2 = o.getJSONArray("landlist");
				for (int zi = 0, zl = jsonList2.length(); zi < zl; zi++) {
					JSONObject oo2 = jsonList2.getJSONObject(zi);
					Land land = new Land();
					// The land id is read as long; the type, content count and upload flag are
					// ints.
					land.setFairyLandID(oo2.getLong("fairylandid"));
					land.setFairyLandType(oo2.getInt("fairylandtype"));
					land.setTitle(oo2.getString("title"));
					land.setLandContentNum(oo2.getInt("landcontentnum"));
					land.setAllowUpload(oo2.getInt("allowupload"));
					land.setContentUrl(oo2.getString("contenturl"));
					try {
						land.setDescription(oo2.getString("description"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					landlist.add(land);
				}
				result.setLandList(landlist);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the static field as it is without creating an instance, so it returns null before
	 * the first getInstance or setParser call.
	 */
	public static JsonParser getParser() {
		return parser;
	}

	/**
	 * Replaces the shared instance that getInstance returns. Setting null makes the next
	 * getInstance call build a new one.
	 */
	public static void setParser(JsonParser parser) {
		JsonParser.parser = parser;
	}
	/**
	 * Stores "totalcount" through setTotalNum on the same LandListResult type that GetLandList
	 * fills through setLandList. Each content entry needs id, title, land id and URL.
	 */
	public LandListResult parseGetLandContentList(String json) {
		LandListResult result = new LandListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalNum(o.getInt("totalcount"));
				List<LandContentModel> landcontentlist = new ArrayList<LandContentModel>();
				JSONArray jsonList = o.getJSONArray("landcontentlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					LandContentModel model = new LandContentModel();
					model.setContentID(oo.getLong("contentid"));
					model.setTitle(oo.getString("title"));
					model.setFairyLandID(oo.getLong("fairylandid"));
					model.setContentURL(oo.getString("contenturl"));
					landcontentlist.add(model);
				}
				result.setLandContentList(landcontentlist);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Parses one "landcontent" object. Unlike the record parsers, "commentnum" is required here,
	 * so a content item without it throws and the result keeps only its code.
	 */
	public GetLandContentResult parseGetLandContent(String json) {
		GetLandContentResult result = new GetLandContentResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("landcontent");
				LandContentModel model = new LandContentModel();
				model.setContentID(oo.getLong("contentid"));
				model.setFairyLandID(oo.getLong("fairylandid"));
				model.setTitle(oo.getString("title"));
				model.setContentURL(oo.getString("contenturl"));
				model.setCreaterID(oo.getInt("createrid"));
				model.setCreaterPic(oo.getString("createrpic"));
				model.setNickName(oo.getString("nickname"));
				model.setCreateTime(oo.getString("createtime"));
				// The model's type is taken from "fairylandtype", the same key GetLandList reads
				// for a land's type.
				model.setType(oo.getInt("fairylandtype"));
				model.setMycommendstatus(oo.getInt("mycommendstatus"));
				model.setCommend(oo.getInt("commend"));
				model.setCommentnum(oo.getInt("commentnum"));
				// The comment and commend arrays are both required and are built here in the same
				// layout as the record parsers, with the keys read in a different order.
				List<CommentModel> commentList = new ArrayList<CommentModel>();
				JSONArray jsonCommentList = oo.getJSONArray("commentlist");
				for (int i = 0, l = jsonCommentList.length(); i < l; i++) {
					JSONObject commentObject = jsonCommentList.getJSONObject(i);
					CommentModel commentModel = new CommentModel();
					commentModel.setCommentid(commentObject.getInt("commentid"));
					commentModel.setVIPID(commentObject.getInt("vipid"));
					commentModel.setVIPPic(commentObject.getString("vippic"));
					commentModel.setNickName(commentObject
							.getString("nickname"));
					commentModel.setAttachType(commentObject
							.getInt("attachtype"));
					commentModel
							.setAttachUrl(commentObject.getString("attachurl"));
					commentModel.setContent(commentObject.getString("content"));
					commentModel.setBrowseTime(commentObject
							.getString("browsetime"));
					commentList.add(commentModel);
				}

				model.setCommentList(commentList);
				List<CommendModel> commendList = new ArrayList<CommendModel>();
				JSONArray jsonCommendList = oo.getJSONArray("commendlist");
				for (int i = 0, l = jsonCommendList.length(); i < l; i++) {
					JSONObject commendObject = jsonCommendList.getJSONObject(i);
					CommendModel commendModel = new CommendModel();
					commendModel.setVIPID(commendObject.getInt("vipid"));
					commendModel.setVIPPic(commendObject.getString("vippic"));
					commendModel.setNickName(commendObject
							.getString("nickname"));
					commendList.add(commendModel);
				}
				model.setCommendList(commendList);
				// The content model is attached last, so it is attached only when every field and
				// both arrays parsed.
				result.setLandContentModel(model);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Builds a list of id and text pairs from "redletterlist". A missing key in any entry leaves
	 * the result without a list.
	 */
	public RedletterResultModel parseGetRedletter(String json) {
		RedletterResultModel result = new RedletterResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<RedletterModel> redletters = new ArrayList<RedletterModel>();
				JSONArray jsonList = o.getJSONArray("redletterlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					RedletterModel model = new RedletterModel();
					model.setRedletterID(oo.getInt("redletterid"));
					model.setRedletter(oo.getString("redletter"));
					redletters.add(model);
				}
				result.setRedletters(redletters);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads minimal records with four fields each, and the total count is stored before the loop.
	 */
	public BabyRecordResult parseGetMomentList(String json) {
		BabyRecordResult result = new BabyRecordResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalCount(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The commend entries here also carry the follow and privacy flags. The commend lists nested
	 * in records do not read these flags.
	 */
	public RecordCommendResult RecordCommend(String json) {
		RecordCommendResult result = new RecordCommendResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<CommendModel> list = new ArrayList<CommendModel>();
				JSONArray jsonList = o.getJSONArray("commendlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					CommendModel model = new CommendModel();
					
					model.setIsMyAttention(oo.getInt("ismyattention"));
					model.setIsPrivate(oo.getInt("isprivate"));
					model.setNickName(oo.getString("nickname"));
					model.setVIPID(oo.getInt("vipid"));
					model.setVIPPic(oo.getString("vippic"));
					
					list.add(model);
				}
				result.setCommendModel(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Comment entries require all eight fields, including "commentid". Any comment missing one
	 * makes the whole list unavailable.
	 */
	public RecordCommentResult RecordComment(String json) {
		RecordCommentResult result = new RecordCommentResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<CommentModel> list = new ArrayList<CommentModel>();
				JSONArray jsonList = o.getJSONArray("commentlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					CommentModel model = new CommentModel();
					
					model.setNickName(oo.getString("nickname"));
					model.setVIPID(oo.getInt("vipid"));
					model.setVIPPic(oo.getString("vippic"));
					model.setAttachType(oo.getInt("attachtype"));
					model.setAttachUrl(oo.getString("attachurl"));
					model.setBrowseTime(oo.getString("browsetime"));
					model.setContent(oo.getString("content"));
					model.setCommentid(oo.getInt("commentid"));
					list.add(model);
				}
				result.setCommentModel(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Parses one "comment" object, which has the same eight fields as a RecordComment entry.
	 */
	public CommentBabyRecordResult CommentBabyRecord(String json) {
		CommentBabyRecordResult result = new CommentBabyRecordResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				JSONObject oo = o.getJSONObject("comment");
				CommentModel model = new CommentModel();
				
				model.setNickName(oo.getString("nickname"));
				model.setVIPID(oo.getInt("vipid"));
				model.setVIPPic(oo.getString("vippic"));
				model.setAttachType(oo.getInt("attachtype"));
				model.setAttachUrl(oo.getString("attachurl"));
				model.setBrowseTime(oo.getString("browsetime"));
				model.setContent(oo.getString("content"));
				model.setCommentid(oo.getInt("commentid"));
				result.setCommentModel(model);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Eight profile fields are required on code 1. The grade block is optional as a group: if
	 * "presentgrade" is missing, the other three grade values are also left unset.
	 */
	public UserInfoResultModel parseUserInfo(String json) {
		UserInfoResultModel result = new UserInfoResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setNickName(o.getString("nickname"));
				result.setVippPic(o.getString("vippic"));
				result.setFanNum(o.getInt("fannum"));
				result.setAttentionNum(o.getInt("attentionnum"));
				result.setShareNum(o.getInt("sharenum"));
				result.setIsmyattention(o.getInt("ismyattention"));
				result.setVipid(o.getInt("vipid"));
				result.setIsPrivate(o.getInt("isprivate"));
				// The four grade reads share one try, so they fill in order until the first
				// missing key. The "babyinfo" array after them is read either way.
				try {
					result.setPresentgrade(o.getString("presentgrade"));  //当前等级称呼
					result.setNextgrade(o.getString("nextgrade"));  //下一等级称呼
					result.setPresentscore(o.getInt("presentscore"));  //当前等级积分
					result.setNextscore(o.getInt("nextscore"));  //下一等级积分
				} catch (Exception e) {
					e.printStackTrace();
				}
				List<BabyListItemModel> list = new ArrayList<BabyListItemModel>();
				// The baby entries do not read "childid", unlike GetChildListItemModel, but they
				// use the same optional image, creator and life-length group.
				JSONArray jsonList = o.getJSONArray("babyinfo");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyListItemModel model = new BabyListItemModel();
					model.setNickName(oo.getString("nickname"));
					model.setSex(oo.getString("sex"));
					model.setBirthday(oo.getString("birthday"));
					try {
						model.setPic(oo.getString("imgurl"));
						model.setCreater(oo.getString("creater"));
						model.setLifelength(oo.getString("lifelength"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads five fields per record and the total count, with the same record layout as
	 * GetRecordList but a different result type and no baby-code change.
	 */
	public BabyRecordResult parseGetUserRecord(String json) {
		BabyRecordResult result = new BabyRecordResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalCount(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					model.setShowstate(oo.getInt("showstate"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Each user needs vipid, nickname, vippic and the follow flag, and the privacy flag is
	 * optional per user.
	 */
	public UserInfoResultModel parseUserList(String json) {
		UserInfoResultModel result = new UserInfoResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<UserModel> list = new ArrayList<UserModel>();
				JSONArray jsonList = o.getJSONArray("viplist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					UserModel model = new UserModel();
					model.setVipId(oo.getInt("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setVipPic(oo.getString("vippic"));
					model.setIsMyAttention(oo.getInt("ismyattention"));
					try {
						model.setIsPrivate(oo.getInt("isprivate"));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					list.add(model);
				}
				result.setUserList(list);
				// The total is read after the list is stored, so a missing "totalnum" keeps the
				// parsed users.
				try {
					result.setTotalNum(o.getInt("totalnum"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Every message field is read as a string, including ids, types and times. The message count
	 * is stored before the loop and stays in the result if an entry fails.
	 */
	public MyMessageResult GetMMessage(String json) {
		MyMessageResult result = new MyMessageResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setMessagenum(o.getInt("messagenum"));
				List<MyMessageModel> list = new ArrayList<MyMessageModel>();
				JSONArray jsonList = o.getJSONArray("message");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MyMessageModel myM = new MyMessageModel();
					myM.setVipID(oo.getString("vipid"));
					myM.setPicture(oo.getString("vippic"));
					myM.setNickName(oo.getString("nickname"));
					myM.setNfType(oo.getString("nftype"));
					myM.setRecordID(oo.getString("recordid"));
					myM.setCommentContent(oo.getString("commentcontent"));
					myM.setAttachURL(oo.getString("attachurl"));
					myM.setAttachType(oo.getString("attachtype"));
					myM.setRecordURL(oo.getString("recordurl"));
					myM.setRecordType(oo.getString("recordtype"));
					myM.setNfTime(oo.getString("nftime"));
					list.add(myM);
				}
				result.setMMList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads the "attentions" array; the message type, message id and vipid are read as ints.
	 */
	public MyFindMessageResult GetMFindMessage(String json) {
		MyFindMessageResult result = new MyFindMessageResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<MyFindMessageModel> list = new ArrayList<MyFindMessageModel>();
				JSONArray jsonList = o.getJSONArray("attentions");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MyFindMessageModel myM = new MyFindMessageModel();
					myM.setMessagetype(oo.getInt("messagetype"));
					myM.setMessageid(oo.getInt("messageid"));
					myM.setVipid(oo.getInt("vipid"));
					myM.setVippic(oo.getString("vippic"));
					myM.setNickname(oo.getString("nickname"));
					list.add(myM);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each message requires five string fields, and both nested arrays are optional.
	 */
	public OtherMessageResult GetOMessage(String json) {
		OtherMessageResult result = new OtherMessageResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				ArrayList<OtherMessageModel> list = new ArrayList<OtherMessageModel>();
				JSONArray jsonList = o.getJSONArray("message");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					OtherMessageModel otherM = new OtherMessageModel();
					otherM.setVipID(oo.getString("vipid"));
					otherM.setPicture(oo.getString("vippic"));
					otherM.setNickName(oo.getString("nickname"));
					otherM.setNfType(oo.getString("nftype"));
					otherM.setNfTime(oo.getString("nftime"));
					
					// Starting both arrays at null lets the later checks tell "key absent" apart
					// from "key present and empty".
					JSONArray jsonAList = null;
					JSONArray jsonRList = null;
					// The empty catches make each nested array optional on its own. A message can
					// have a record list with no attention list, or neither.
					try {
						jsonAList = oo.getJSONArray("attionlist"); 
					} catch (Exception e) {
					}
					try {
						jsonRList = oo.getJSONArray("recordlist"); 
					} catch (Exception e) {
					}
					
					// Each message that reaches this point gets non-null lists, which are empty
					// when the matching key was absent.
					List<AttionModel> attions = new ArrayList<AttionModel>();
					List<RecordModel> records = new ArrayList<RecordModel>();
					
					if(jsonAList != null){
						// The length is read again on each pass. Any malformed nested entry still
						// sends the whole call to the outer catch.
						for (int j = 0; j < jsonAList.length(); j++) {
							JSONObject ooo = jsonAList.getJSONObject(j);
							AttionModel a = new AttionModel();
							a.setVipID(ooo.getString("vipid"));
							a.setAttionNickName(ooo.getString("nickname"));
							attions.add(a);
						}
					}
					
					if(jsonRList != null){
						for (int k = 0; k < jsonRList.length(); k++) {
							JSONObject ooo = jsonRList.getJSONObject(k);
							RecordModel r = new RecordModel();
							r.setRecordID(ooo.getString("recordid"));
							r.setRecordURL(ooo.getString("recordurl"));
							r.setRecordType(ooo.getString("recordtype"));
							records.add(r);
						}
					}
					
					otherM.setAttionList(attions);
					otherM.setRecordList(records);
					list.add(otherM);
				}
				result.setOMList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Reads fewer creator fields than GetTodayList, does not read comment ids, and makes "commend"
	 * optional. This response is not checked for a baby-code change.
	 */
	public GetTodayListResult parseGetMyRecordList(String json) {
		GetTodayListResult result = new GetTodayListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalnum(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					model.setSoundUrl(oo.getString("soundurl"));
					model.setTitle(oo.getString("title"));
					model.setCreateDate(oo.getString("createdate"));
					try {
						model.setCommentNum(oo.getInt("commentnum"));
					} catch (Exception e) {
					}
					
					List<CommentModel> comment = new ArrayList<CommentModel>();
					JSONArray jsonComment = oo.getJSONArray("commentlist");
					// Only the first five comments are kept
					int templength = jsonComment.length();
					// For example, an array of 8 comments gives a templength of 5, so indices 0 to
					// 4 are parsed; an array of 3 is parsed whole.
					if(templength > 5){
						templength = 5;
					}
					// Comments past the cap are never touched, so a malformed sixth comment cannot
					// abort this record.
					for (int zi = 0; zi < templength; zi++) {
						JSONObject ooo = jsonComment.getJSONObject(zi);
						CommentModel commentModel = new CommentModel();
						commentModel.setAttachType(ooo.getInt("attachtype"));
						commentModel.setAttachUrl(ooo.getString("attachurl"));
						commentModel.setBrowseTime(ooo.getString("browsetime"));
						commentModel.setContent(ooo.getString("content"));
						commentModel.setNickName(ooo.getString("nickname"));
						commentModel.setVIPID(ooo.getInt("vipid"));
						commentModel.setVIPPic(ooo.getString("vippic"));
						comment.add(commentModel);
					}
					
					model.setCommentList(comment);
					
					// The commend count is optional here, while GetTodayList and GetUserBabyList
					// require it.
					try {
						model.setCommend(oo.getInt("commend"));
					} catch (Exception e) {
					}
					
					List<CommendModel> commend = new ArrayList<CommendModel>();
					JSONArray jsonCommend = oo.getJSONArray("commendlist");
					for (int zi = 0, zl = jsonCommend.length(); zi < zl; zi++) {
						JSONObject ooo = jsonCommend.getJSONObject(zi);
						CommendModel commendModel = new CommendModel();
						commendModel.setNickName(ooo.getString("nickname"));
						commendModel.setVIPID(ooo.getInt("vipid"));
						commendModel.setVIPPic(ooo.getString("vippic"));
						commend.add(commendModel);
					}
					
					model.setCommendList(commend);
					
					list.add(model);
				}
				result.setListBabyRecord(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each user in "viplist" has a record count and a nested "babyrecordlist" of six-field
	 * records. Any bad nested record aborts the whole user list.
	 */
	public MyLikeResultModel parseGetMyLikeRecordList(String json) {
		MyLikeResultModel result = new MyLikeResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalNum(o.getInt("totalcount"));
				List<UserModel> list = new ArrayList<UserModel>();
				JSONArray jsonList = o.getJSONArray("viplist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					UserModel model = new UserModel();
					model.setVipId(oo.getInt("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setVipPic(oo.getString("vippic"));
					model.setRecordCountForMyLike(oo.getInt("recordcount"));
					List<BabyRecordModel> recordList = new ArrayList<BabyRecordModel>();
					JSONArray jsonBabyRecordList = oo.getJSONArray("babyrecordlist");
					for (int j = 0, k = jsonBabyRecordList.length(); j < k; j++) {
						JSONObject ooo = jsonBabyRecordList.getJSONObject(j);
						BabyRecordModel recordModel = new BabyRecordModel();
						recordModel.setRecordID(ooo.getInt("recordid"));
						recordModel.setRecordType(ooo.getInt("recordtype"));
						recordModel.setRecordUrl(ooo.getString("recordurl"));
						recordModel.setHasSound(ooo.getInt("hassound"));
						recordModel.setTitle(ooo.getString("title"));
						recordModel.setShowstate(ooo.getInt("showstate"));
						recordList.add(recordModel);
					}
					model.setBabyRecordList(recordList);
					list.add(model);
				}
				result.setUsers(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Same record layout and total as GetRecordList, but no baby-code change is applied.
	 */
	public GetRecordListResult parseGetMyLikeRecordListForVipID(String json) {
		GetRecordListResult result = new GetRecordListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalnum(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					model.setShowstate(oo.getInt("showstate"));
					list.add(model);
				}
				result.setListBabyRecord(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each comment also carries the id, type and URL of the record it belongs to; "commentid" is
	 * not read.
	 */
	public MyCommentResultModel parseMyRecordComment(String json) {
		MyCommentResultModel result = new MyCommentResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalNum(o.getInt("totalcount"));
				List<CommentModel> list = new ArrayList<CommentModel>();
				JSONArray jsonList = o.getJSONArray("commentlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					CommentModel model = new CommentModel();
					model.setVIPID(oo.getInt("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setVIPPic(oo.getString("vippic"));
					model.setAttachType(oo.getInt("attachtype"));
					model.setAttachUrl(oo.getString("attachurl"));
					model.setContent(oo.getString("content"));
					model.setBrowseTime(oo.getString("browsetime"));
					model.setRecordId(oo.getInt("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					list.add(model);
				}
				result.setComments(list);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * On code 1, the version, install flag and download address are required, all read as strings,
	 * and the description is optional.
	 */
	public CheckUpdateModel GetCheckUpdate(String json) {
		CheckUpdateModel result = new CheckUpdateModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setNewversion(o.getString("newversion"));
				result.setIsinstall(o.getString("isinstall"));
				result.setDownloadaddr(o.getString("downloadaddr"));
				try {
					result.setDescription(o.getString("description"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}


	/**
	 * The result and each list item use the same MessageContentModel type. The outer object holds
	 * the code and the list, and each item holds only its content.
	 */
	public MessageContentModel getFindNewMessage(String json) {
		MessageContentModel result = new MessageContentModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<MessageContentModel> list = new ArrayList<MessageContentModel>();
				JSONArray jsonList = o.getJSONArray("content");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					MessageContentModel model = new MessageContentModel();
					model.setContent(oo.getString("content"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads two required int flags on code 1; if the second is missing, the first is already set.
	 */
	public ApplyMyStatusResult getApplyMyStatusResult(String json) {
		ApplyMyStatusResult result = new ApplyMyStatusResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setMystatus(o.getInt("mystatus"));
				result.setIsmessage(o.getInt("ismessage"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Every array entry is written into the same result object, so later entries overwrite earlier
	 * ones. For example, two entries leave the second entry's id, picture, vipid and nickname. An
	 * empty array leaves these fields unset.
	 */
	public MySendMessageResult getMySendMessageResult(String json) {
		MySendMessageResult result = new MySendMessageResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				JSONArray jsonList = o.getJSONArray("message");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					result.setMessageid(oo.getInt("messageid"));
					result.setVippic(oo.getString("vippic"));
					result.setVipid(oo.getInt("vipid"));
					// The message type is set to 1 for each entry, not read from the JSON.
					result.setMessagetype(1);
					result.setNickname(oo.getString("nickname"));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * On code 1, the message id is read as an int and the baby code as a string, and both are
	 * required.
	 */
	public ConfirmMessage getConfirmMessage(String json) {
		ConfirmMessage result = new ConfirmMessage();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setMessageid(o.getInt("messageid"));
				result.setBabycode(o.getString("babycode"));;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取设置顶部背景图信息
	 */
	public SetBgImgResult getStoreBGImg(String json) {
		// Reads only the background image URL, and only on code 1.
		SetBgImgResult result = new SetBgImgResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setBgimgurl(o.getString("bgimgurl"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Same record, comment and commend layout as GetTodayList, with all the same requirements, but
	 * without the baby-code change.
	 */
	public GetTodayListResult GetUserBabyList(String json) {
		GetTodayListResult result = new GetTodayListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalnum(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					model.setSoundUrl(oo.getString("soundurl"));
					model.setTitle(oo.getString("title"));
					model.setCreateID(oo.getInt("createrid"));
					model.setCreaterPic(oo.getString("createrpic"));
					model.setNickName(oo.getString("nickname"));
					model.setCreateDate(oo.getString("createdate"));
					model.setCommend(oo.getInt("commend"));
					model.setMyCommendStatus(oo.getInt("mycommendstatus"));
					try {
						model.setCommentNum(oo.getInt("commentnum"));
					} catch (Exception e) {
					}

					List<CommentModel> comment = new ArrayList<CommentModel>();
					JSONArray jsonComment = oo.getJSONArray("commentlist");
					for (int zi = 0, templength = jsonComment.length(); zi < templength; zi++) {
						JSONObject ooo = jsonComment.getJSONObject(zi);
						CommentModel commentModel = new CommentModel();
						commentModel.setCommentid(ooo.getInt("commentid"));
						commentModel.setAttachType(ooo.getInt("attachtype"));
						commentModel.setAttachUrl(ooo.getString("attachurl"));
						commentModel.setBrowseTime(ooo.getString("browsetime"));
						commentModel.setContent(ooo.getString("content"));
						commentModel.setNickName(ooo.getString("nickname"));
						commentModel.setVIPID(ooo.getInt("vipid"));
						commentModel.setVIPPic(ooo.getString("vippic"));
						comment.add(commentModel);
					}
					
					model.setCommentList(comment);

					List<CommendModel> commend = new ArrayList<CommendModel>();
					JSONArray jsonCommend = oo.getJSONArray("commendlist");
					for (int zi = 0, zl = jsonCommend.length(); zi < zl; zi++) {
						JSONObject ooo = jsonCommend.getJSONObject(zi);
						CommendModel commendModel = new CommendModel();
						commendModel.setNickName(ooo.getString("nickname"));
						commendModel.setVIPID(ooo.getInt("vipid"));
						commendModel.setVIPPic(ooo.getString("vippic"));
						commend.add(commendModel);
					}

					model.setCommendList(commend);

					list.add(model);
				}
				result.setListBabyRecord(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Reads users from "attentionlist" with a picture count and sets the follow flag of every user
	 * to 0, not reading it from the response.
	 */
	public UserInfoResultModel parseRecommendList(String json) {
		UserInfoResultModel result = new UserInfoResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<UserModel> list = new ArrayList<UserModel>();
				JSONArray jsonList = o.getJSONArray("attentionlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					UserModel model = new UserModel();
					model.setVipId(oo.getInt("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setVipPic(oo.getString("vippic"));
					model.setPicNum(oo.getInt("picnum"));
					model.setIsMyAttention(0);
					list.add(model);
				}
				result.setUserList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The result and each list entry use the same PlatformModel type. Each entry carries a
	 * platform id and a state.
	 */
	public PlatformModel parseGetPlatform(String json) {
		PlatformModel result = new PlatformModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<PlatformModel> list = new ArrayList<PlatformModel>();
				JSONArray jsonList = o.getJSONArray("platformlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					PlatformModel model = new PlatformModel();
					model.setPlatformid(oo.getInt("platformid"));
					model.setState(oo.getInt("state"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each tag needs a name, and the count is optional with a printed trace. The list is held in a
	 * TagModel of the same type as its items.
	 */
	public TagModel parseGetHotTag(String json) {
		TagModel result = new TagModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<TagModel> list = new ArrayList<TagModel>();
				JSONArray jsonList = o.getJSONArray("taglist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					TagModel model = new TagModel();
					model.setTagname(oo.getString("tagname"));
					try {
						model.setTagnum(oo.getInt("tagnum"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					list.add(model);
					
				}
				result.setTaglist(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	
	/**
	 * Six summary fields and the tag list are required on code 1. Unlike the other tag parsers, a
	 * tag without "tagnum" aborts the whole list.
	 */
	public GradeModelResult parseUserGrade(String json) {
		GradeModelResult result = new GradeModelResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				
				result.setGradepic(o.getString("gradepic"));
				result.setBeanNum(o.getInt("bean"));
				result.setScore(o.getInt("score"));
				result.setMyCommentNum(o.getInt("commentnum"));
				result.setMyCommendNum(o.getInt("commendnum"));
				result.setGradedes(o.getString("gradedes"));
				
				List<TagModel> list = new ArrayList<TagModel>();
				JSONArray jsonList = o.getJSONArray("taglist");
				
				// Writes the tag count to standard output on each successful call, before any tag
				// is read.
				System.out.println("标签个数：" + jsonList.length());
				
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					TagModel model = new TagModel();
					model.setTagname(oo.getString("tagname"));
					model.setTagnum(oo.getInt("tagnum"));
					list.add(model);
					
				}
				result.setListTag(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same tag handling as parseGetHotTag, plus a required "totalnum" stored before the loop.
	 */
	public TagModel parseSearchTag(String json) {
		TagModel result = new TagModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalnum(o.getInt("totalnum"));
				List<TagModel> list = new ArrayList<TagModel>();
				JSONArray jsonList = o.getJSONArray("taglist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					TagModel model = new TagModel();
					model.setTagname(oo.getString("tagname"));
					try {
						model.setTagnum(oo.getInt("tagnum"));
					} catch (Exception e) {
						e.printStackTrace();
					}

					list.add(model);
					
				}
				result.setTaglist(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Reads four-field records with a total, the same shape as parseGetMomentList.
	 */
	public BabyRecordResult parseCityPic(String json) {
		BabyRecordResult result = new BabyRecordResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalCount(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Age, month, life text and camera text are required. Each "cameralist" entry fills only the
	 * record URL of a BabyRecordModel.
	 */
	public CameraPromptResult parseCameraPrompt(String json) {
		CameraPromptResult result = new CameraPromptResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setAge(o.getInt("age"));
				result.setMonth(o.getInt("month"));
				result.setLife(o.getString("life"));
				result.setCamera(o.getString("camera"));
				
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("cameralist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordUrl(oo.getString("recordurl"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each user has id, nickname and picture count but no picture URL.
	 */
	public SimilarAgeUserResult parseSimilarAgeUser(String json) {
		SimilarAgeUserResult result = new SimilarAgeUserResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<UserModel> list = new ArrayList<UserModel>();
				JSONArray jsonList = o.getJSONArray("userlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					UserModel model = new UserModel();
					model.setVipId(oo.getInt("vipid"));
					model.setNickName(oo.getString("nickname"));
					model.setPicNum(oo.getInt("picnum"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Same four-field record shape and total as parseCityPic.
	 */
	public BabyRecordResult parseSimilarAgePic(String json) {
		BabyRecordResult result = new BabyRecordResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalCount(o.getInt("totalcount"));
				List<BabyRecordModel> list = new ArrayList<BabyRecordModel>();
				JSONArray jsonList = o.getJSONArray("babyrecordlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					BabyRecordModel model = new BabyRecordModel();
					model.setRecordID(oo.getLong("recordid"));
					model.setRecordType(oo.getInt("recordtype"));
					model.setRecordUrl(oo.getString("recordurl"));
					model.setHasSound(oo.getInt("hassound"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each ad takes its id from "adverid" and its image from "img", and there is no total count.
	 */
	public AdListResult parseGetAdvTop(String json) {
		AdListResult result = new AdListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				List<AdModel> list = new ArrayList<AdModel>();
				JSONArray jsonList = o.getJSONArray("advtoplist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					AdModel model = new AdModel();
					model.setId(oo.getInt("adverid"));
					model.setImgUrl(oo.getString("img"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Adds a total and maps "btitle" to the name and "stitle" to the description of each ad.
	 */
	public AdListResult parseGetAdvBottom(String json) {
		AdListResult result = new AdListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<AdModel> list = new ArrayList<AdModel>();
				JSONArray jsonList = o.getJSONArray("advbottomlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					AdModel model = new AdModel();
					model.setId(oo.getInt("adverid"));
					model.setImgUrl(oo.getString("img"));
					model.setName(oo.getString("btitle"));
					model.setDescribe(oo.getString("stitle"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The ad detail's description comes from the "profile" key, and a "userlist" of id, picture
	 * and nickname is required.
	 */
	public AdModel parseGetAdverDetail(String json) {
		AdModel result = new AdModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setName(o.getString("name"));
				result.setImgUrl(o.getString("img"));
				result.setDescribe(o.getString("profile"));
				result.setAddress(o.getString("address"));
				result.setPhone(o.getString("phone"));
				result.setEmail(o.getString("email"));
				result.setWebsite(o.getString("website"));
				
				List<UserModel> list = new ArrayList<UserModel>();
				JSONArray jsonList = o.getJSONArray("userlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					UserModel model = new UserModel();
					model.setVipId(oo.getInt("vipid"));
					model.setVipPic(oo.getString("vippic"));
					model.setNickName(oo.getString("nickname"));
					list.add(model);
				}
				result.setUserList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Each product's valid date is taken from "enddate"; the container and the items share the
	 * ProductModel type.
	 */
	public ProductModel parseGetProList(String json) {
		ProductModel result = new ProductModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<ProductModel> list = new ArrayList<ProductModel>();
				JSONArray jsonList = o.getJSONArray("prolist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					ProductModel model = new ProductModel();
					model.setId(oo.getInt("id"));
					model.setImg(oo.getString("img"));
					model.setName(oo.getString("name"));
					model.setProfile(oo.getString("profile"));
					model.setValiddate(oo.getString("enddate"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * The contact name is read from "linkman" into setLinkname, and every entry needs all six
	 * keys.
	 */
	public EventModel parseGetEventList(String json) {
		EventModel result = new EventModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<EventModel> list = new ArrayList<EventModel>();
				JSONArray jsonList = o.getJSONArray("eventlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					EventModel model = new EventModel();
					model.setId(oo.getInt("id"));
					model.setImg(oo.getString("img"));
					model.setProfile(oo.getString("profile"));
					model.setLinkname(oo.getString("linkman"));
					model.setPhone(oo.getString("phone"));
					model.setAddress(oo.getString("address"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	///////////////////////冲印模块//////
	public AddressListResultModel parseGetPCAList(String json) {
		// Address ids come from "id", and no province or area is read, unlike parsePCAList, which
		// reads the same "pcalist" key.
		AddressListResultModel result = new AddressListResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalCount(o.getInt("totalcount"));
				List<AddressModel> list = new ArrayList<AddressModel>();
				JSONArray jsonList = o.getJSONArray("pcalist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					AddressModel model = new AddressModel();
					model.setId(oo.getInt("id"));
					model.setName(oo.getString("name"));
					model.setAddress(oo.getString("address"));
					model.setCity(oo.getString("city"));
					model.setPostcode(oo.getString("postcode"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The total comes from "totalcount" and the post URL from "cardurl". Each activity needs an
	 * id, an image and a profile.
	 */
	public Postcard_step1Result parsePostCard_Step1(String json) {
		Postcard_step1Result result = new Postcard_step1Result();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalnum(o.getInt("totalcount"));
				result.setPostnum(o.getInt("postnum"));
				result.setPostUrl(o.getString("cardurl"));
				List<PostActivity> list = new ArrayList<PostActivity>();
				JSONArray jsonList = o.getJSONArray("activitylist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					PostActivity model = new PostActivity();
					model.setId(oo.getInt("activityid"));
					model.setImg(oo.getString("img"));
					model.setProfile(oo.getString("profile"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Template ids are read from the mixed-case key "templateId", and key lookups in org.json are
	 * case-sensitive.
	 */
	public TemplateListResult parsePostCardModelList(String json) {
		TemplateListResult result = new TemplateListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<TemplateModel> list = new ArrayList<TemplateModel>();
				JSONArray jsonList = o.getJSONArray("pclist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					TemplateModel model = new TemplateModel();
					model.setId(oo.getInt("templateId"));
					model.setName(oo.getString("name"));
					model.setImgUrl(oo.getString("img"));
					model.setNum(oo.getInt("num"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads eight required ints on code 1. The width keys "realwidth" and "smallwidth" are stored
	 * through setRealwith and setSmallwith.
	 */
	public TemplateDetailResult parseModelDetail(String json) {
		TemplateDetailResult result = new TemplateDetailResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setIsmake(o.getInt("ismake"));
				result.setRealwith(o.getInt("realwidth"));
				result.setRealheight(o.getInt("realheight"));
				result.setSmallwith(o.getInt("smallwidth"));
				result.setSmallheight(o.getInt("smallheight"));
				result.setSmallx(o.getInt("smallx"));
				result.setSmally(o.getInt("smally"));
				result.setRotat(o.getInt("rotat"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Address ids come from "recipientId", and province and area are required in addition to the
	 * fields parseGetPCAList reads.
	 */
	public AddressListResultModel parsePCAList(String json) {
		AddressListResultModel result = new AddressListResultModel();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalCount(o.getInt("totalcount"));
				List<AddressModel> list = new ArrayList<AddressModel>();
				JSONArray jsonList = o.getJSONArray("pcalist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					AddressModel model = new AddressModel();
					model.setId(oo.getInt("recipientId"));
					model.setName(oo.getString("name"));
					model.setAddress(oo.getString("address"));
					model.setProvince(oo.getString("province"));
					model.setCity(oo.getString("city"));
					model.setArea(oo.getString("area"));
					model.setPostcode(oo.getString("postcode"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reads only the new card id on code 1.
	 */
	public AddPostCardResult parseNew_AddPostCard(String json) {
		AddPostCardResult result = new AddPostCardResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setCardid(o.getInt("cardid"));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * The card's "pcalist" is stored as a single string, not parsed as an array, and the paid flag
	 * is read as an int.
	 */
	public PostCardListResult parseMyCardList(String json) {
		PostCardListResult result = new PostCardListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<PostCardModel> list = new ArrayList<PostCardModel>();
				JSONArray jsonList = o.getJSONArray("cardlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					PostCardModel model = new PostCardModel();
					
					model.setCardid(oo.getInt("cardid"));
					model.setSmallimg(oo.getString("smallimg"));
					model.setPcalist(oo.getString("pcalist"));
					model.setPayed(oo.getInt("payed"));
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Each card here has a subject, a model id and a template image instead of the id, recipients
	 * and paid flag read in parseMyCardList.
	 */
	public PostCardListResult parseAllCardList(String json) {
		PostCardListResult result = new PostCardListResult();
		try {
			JSONObject o = new JSONObject(json);
			result.setResultcode(o.getInt("resultcode"));
			if (result.getResultcode() == 1) {
				result.setTotalcount(o.getInt("totalcount"));
				List<PostCardModel> list = new ArrayList<PostCardModel>();
				JSONArray jsonList = o.getJSONArray("cardlist");
				for (int i = 0, l = jsonList.length(); i < l; i++) {
					JSONObject oo = jsonList.getJSONObject(i);
					PostCardModel model = new PostCardModel();
					
					model.setSmallimg(oo.getString("smallimg"));
					model.setSubject(oo.getString("subject"));
					model.setModelid(oo.getInt("modelid"));
					model.setTemplateimg(oo.getString("templateimg"));
					
					list.add(model);
				}
				result.setList(list);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
}
