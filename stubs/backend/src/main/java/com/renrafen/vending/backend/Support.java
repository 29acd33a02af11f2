// Stand-in of the app's server, written for this project: the support tab's content of a wallet (the tutorials
// the operator offers and the answers to frequently asked questions) and the surveys the operator asks the user.
package com.renrafen.vending.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.renrafen.vending.backend.Call.ko;

final class Support {

    /** The operator's tutorials (by the type the app knows them) and its FAQ entries with their answers. */
    private static final String[][] CONTENT = {
            {"CONNECTION", "How to connect to a vending machine", null},
            {"ONLINE_RECHARGE", "How to recharge online", null},
            {"PROMO", "Promotions", null},
            {"FAQ", "How do I get my credit back?", "Open a credit report from the support tab: the operator checks it and refunds the wallet."},
            {"FAQ", "Can I use the app without Bluetooth?", "Yes: machines with a QR code or an NFC tag can be reached without Bluetooth."},
    };

    private Support() {
    }

    static void register(Backend b) {
        b.route("GET", "tutorial/list", true, Support::tutorials);
        b.route("GET", "tutorial/detail", true, Support::tutorialDetail);
        b.route("POST", "update-survey", true, Support::updateSurvey);
    }

    private static int nextSurveyId = 1;

    static synchronized int addSurvey(Store.User user, String type, String title, String text, boolean requestStoreRating) {
        Map<String, Object> survey = new LinkedHashMap<>();
        survey.put("surveyId", nextSurveyId++);
        survey.put("surveyType", type);
        survey.put("surveyTitle", title);
        survey.put("surveyText", text);
        survey.put("requestStoreRating", requestStoreRating);
        survey.put("status", "NEW");
        synchronized (user.surveys) {
            user.surveys.add(survey);
        }
        return (Integer) survey.get("surveyId");
    }

    /** The surveys the user has not answered yet, as the log-in and profile answers carry them. */
    static List<Map<String, Object>> pendingSurveys(Store.User user) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (user.surveys) {
            for (Map<String, Object> survey : user.surveys) {
                if (!"NEW".equals(survey.get("status")) && !"VIEWED".equals(survey.get("status"))) continue;
                Map<String, Object> item = new LinkedHashMap<>(survey);
                item.remove("status");
                list.add(item);
            }
        }
        return list;
    }

    /**
     * A survey of the caller moves on: VIEWED from NEW, RATING_SENT (a result within the type's scale: LIKERT 1-5,
     * NPS 1-10) once it was shown, FEEDBACK_SENT (a text) after the rating. Other moves are refused (409).
     */
    private static Object updateSurvey(Call c) {
        if (!String.valueOf(c.user.id).equals(c.require("userId")))
            throw new Call.Fail(403, ko("Not a survey of this user.", "2501"));
        String id = c.require("surveyId"), status = c.require("surveyStatus");
        synchronized (c.user.surveys) {
            Map<String, Object> survey = c.user.surveys.stream().filter(s -> String.valueOf(s.get("surveyId")).equals(id))
                    .findFirst().orElseThrow(() -> new Call.Fail(404, ko("No such survey.", "4001")));
            Object current = survey.get("status");
            switch (status) {
                case "VIEWED" -> {
                    if (!"NEW".equals(current) && !"VIEWED".equals(current)) throw new Call.Fail(409, ko("The survey was answered.", "4002"));
                }
                case "RATING_SENT" -> {
                    if (!"NEW".equals(current) && !"VIEWED".equals(current)) throw new Call.Fail(409, ko("The survey was answered.", "4002"));
                    String result = c.require("surveyResult");
                    int rate = Integer.parseInt(result);
                    int max = "NPS".equals(survey.get("surveyType")) ? 10 : 5;
                    if (rate < 1 || rate > max) throw new Call.Fail(400, ko("The rating is out of the survey's scale.", "4003"));
                    survey.put("surveyResult", rate);
                }
                case "FEEDBACK_SENT" -> {
                    if (!"RATING_SENT".equals(current)) throw new Call.Fail(409, ko("The survey has no rating.", "4004"));
                    survey.put("surveyFeedback", c.require("surveyFeedback"));
                }
                default -> throw new Call.Fail(400, ko("Unknown survey status: " + status, "4005"));
            }
            survey.put("status", status);
        }
        return Call.OK;
    }

    /** The support content of a wallet of the caller: walletBrand must be one of its wallets. */
    private static Object tutorials(Call c) {
        if (!c.user.wallets.containsKey(c.require("walletBrand")))
            throw new Call.Fail(404, ko("The user has no wallet of this brand.", "2102"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String[] entry : CONTENT) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("tutorialType", entry[0]);
            item.put("tutorialTitle", entry[1]);
            item.put("tutorialAnswer", entry[2]);
            list.add(item);
        }
        Map<String, Object> answer = new LinkedHashMap<>(Call.OK);
        answer.put("tutorialList", list);
        return answer;
    }

    /** The page of one of the operator's tutorials for a wallet of the caller: no loyalty detail and no survey. */
    private static Object tutorialDetail(Call c) {
        tutorials(c);
        String type = c.require("tutorialType");
        for (String[] entry : CONTENT)
            if (entry[0].equals(type) && !"FAQ".equals(type))
                return Call.OK;
        throw new Call.Fail(404, ko("The operator has no tutorial of this type.", "2502"));
    }
}
