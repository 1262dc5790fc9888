/*
 * Answers a GET with a short count line for one login. It looks up users whose login matches the
 * user parameter. When exactly one matches, it counts that user's accepted-period workflow rows
 * twice, once with filter " " and once with "D", each time as manager, with admin taken from the
 * user's role. The reply is 2021.01 followed by both counts separated by slashes, for example
 * 2021.01/3/0.
 */
package nl.quarara.timeconnect.session;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import nl.quarara.esp.util.ODBCounter;
import nl.quarara.jeelog.Log;
import nl.quarara.timeconnect.admin.boadapters.UserBOAdapter;
import nl.quarara.timeconnect.constance.ConstTimeConnect;
import nl.quarara.timeconnect.db.ECUser;
import nl.quarara.timeconnect.ui.workflow.WorkFlowAcceptedPeriodODBTable;

public class ServiceServlet extends HttpServlet {
	private static final long serialVersionUID = 1864830500662297222L;

	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		handleRequest(request, response, "GET");
	}

	private void handleRequest(HttpServletRequest request, HttpServletResponse response, @SuppressWarnings("unused") String method) throws ServletException, IOException {
		try {
			String user = request.getParameter("user");
			Log.debug(user);
			long count1 = 0;
			long count2 = 0;
			Collection<?> candidates = new UserBOAdapter().getUsersWithLogin(user);
			// When no user or several users share the login, both counts stay 0, so the reply
			// looks the same as for a user with no rows.
			if (candidates.iterator().hasNext()){
				if (candidates.size() == 1){
					ECUser ecUser = (ECUser)candidates.iterator().next();
					Log.debug("environment: " + ecUser.getEnvironment());
					Log.debug("userNumber: " + ecUser.getUsernumber());
					WorkFlowAcceptedPeriodODBTable table = new WorkFlowAcceptedPeriodODBTable(ecUser, " ");
					table.setManager(ecUser.getUsernumber(), ecUser.getEnvironment());
					// Admin is decided once from the role type, and both counts use that same
					// value.
					boolean admin = ecUser.getRoleFor().getType() == ConstTimeConnect.ADMIN_TYPE;
					table.setAdmin(admin);
					ODBCounter q = table.reader;
					count1 = q.count(null, null);
					Log.debug("count: " + count1);
					table = new WorkFlowAcceptedPeriodODBTable(ecUser, "D");
					table.setManager(ecUser.getUsernumber(), ecUser.getEnvironment());
					table.setAdmin(admin);
					q = table.reader;
					count2 = q.count(null, null);
					Log.debug("count: " + count2);
				}
			}
			response.setContentType("text/xml");
			response.getOutputStream().print("2021.01/" + count1 + "/" + count2);
		} catch (Exception e) {
			// Any failure becomes a ServletException before the count line is written, so no
			// partial reply is sent.
			throw new ServletException(e);
		}
	}
}
