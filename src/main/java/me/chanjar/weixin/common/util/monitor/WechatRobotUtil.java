/*
 * Builds markdown alert text from error details and posts it as JSON to group-robot webhook URLs.
 * sendMonitor only alerts when errCode is non-null and non-zero, turns a numeric cid string into a
 * Long, and passes everything to sendMonitorLog. sendMonitorLog fills a WechatRobotCallUtilDTO
 * with a fixed project name and the current MDC trace id, renders it with convertContent, and
 * hands the JSON to post. The create-company path works the same way but adds an
 * execution-environment line and posts to its own URL. post opens a fresh HTTP client for each
 * call and returns the response body, or null when the call fails; the permit, activation-code and
 * bind-failure converters only build payloads and do not post them.
 */
package me.chanjar.weixin.common.util.monitor;

import com.drararix.commons.util.JsonUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import me.chanjar.weixin.common.util.monitor.dto.Content;
import me.chanjar.weixin.common.util.monitor.dto.ContentMarkDownDTO;
import me.chanjar.weixin.common.util.monitor.dto.WechatRobotCallUtilDTO;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * 发消息给wechatRobot的工具类
 *
 **/
@Component
public class WechatRobotUtil {
    /**
     * Written only from sendMonitor's catch block; post reports its own failures with
     * printStackTrace instead.
     */
    private static final Logger log = LoggerFactory.getLogger(WechatRobotUtil.class);
    /**
     * Webhook that receives the general monitor alerts built by convertContent.
     */
    private static final String url = "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_MONITOR_WEBHOOK_KEY";
    private static final String urlpermit = "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_PERMIT_WEBHOOK_KEY";
    /**
     * Webhook that receives the create-company alerts built by convertContentCreateCompany.
     */
    private static final String urlForCreatCompany = "https://qyapi.weixin.qq.com/cgi-bin/webhook/send?key=YOUR_CREATE_COMPANY_WEBHOOK_KEY";

    /**
     * 企业微信应用发送监控
     *
     */
    public static void sendMonitor(Integer errCode, String className, String methodName,
                                   String cid, String inputParam, String outParam, String errMsg) {
        // Catching Exception here keeps a failed parse, format or serialization from reaching the
        // caller; the failure is only logged.
        try {
            //总体错误信息
            if (errCode != null && errCode != 0) {
                // viewCid stays null for an empty or non-digit cid, and the title then prints
                // "null". For example, "8000" becomes 8000L, while "abc" or "-1" become null
                // because isNumeric accepts only digits.
                Long viewCid = null;
                if (StringUtils.isNotEmpty(cid) && StringUtils.isNumeric(cid)) {
                    // A digit string longer than a long can hold throws NumberFormatException, and
                    // the catch below drops the alert.
                    viewCid = Long.parseLong(cid);
                }
                // Reached only for a non-zero code, so a null or 0 errCode sends nothing.
                sendMonitorLog(className, methodName, viewCid, inputParam, outParam, errMsg);
            }
        } catch (Exception e) {
            log.error("WechatRobotUtil-sendMonitor：" + e.getLocalizedMessage());
        }
    }

    /**
     * Sends one sample create-company alert through the real post path, using fixed sample
     * arguments.
     */
    public static void main(String[] args) {
        sendMonitorLogForCreateCompany("WxCpAgentServiceImpl", "createCompnay", 80002123L, "入参", "出参", "系统异常","yu");
    }

    /**
     * Pure delegation. huanj becomes the execution-environment line of the message.
     */
    public static void sendMonitorLogForCreateCompany(String className, String methodName, Long cid, String inputParam, String outParam, String errMsg,String huanj) {
        convertContentForCreateCompany(className, methodName, cid, inputParam, outParam, errMsg,huanj);
    }

    /**
     * Mirrors sendMonitorLog but uses a fixed create-company project name and posts to
     * urlForCreatCompany. The response string from post is discarded.
     */
    private static void convertContentForCreateCompany(String className, String methodName, Long cid, String inputParam, String outParam, String description,String huanj) {
        WechatRobotCallUtilDTO wechatRobotCallDTO = new WechatRobotCallUtilDTO();
        wechatRobotCallDTO.setProjectName("创建克隆公司");
        wechatRobotCallDTO.setClassName(className);
        wechatRobotCallDTO.setMethodName(methodName);
        wechatRobotCallDTO.setCid(cid);
        wechatRobotCallDTO.setInputParam(inputParam);
        wechatRobotCallDTO.setOutParam(outParam);
        wechatRobotCallDTO.setDescription(description);
        // MDC is per-thread, so this is the trace id set on the calling thread. If none was set it
        // is null and is shown as "null".
        String traceId = MDC.get("traceId");
        wechatRobotCallDTO.setTraceId(traceId);
        // The DTO is only a carrier; the converter reads its fields back out to build the text.
        String request = convertContentCreateCompany(wechatRobotCallDTO,huanj);
        post(urlForCreatCompany, request);
    }
    /**
     * 发送监控告警
     */
    private static void sendMonitorLog(String className, String methodName, Long cid, String inputParam, String outParam, String description) {
        WechatRobotCallUtilDTO wechatRobotCallDTO = new WechatRobotCallUtilDTO();
        wechatRobotCallDTO.setProjectName("pti-wechat-work");
        wechatRobotCallDTO.setClassName(className);
        wechatRobotCallDTO.setMethodName(methodName);
        wechatRobotCallDTO.setCid(cid);
        wechatRobotCallDTO.setInputParam(inputParam);
        wechatRobotCallDTO.setOutParam(outParam);
        wechatRobotCallDTO.setDescription(description);
        // Same per-thread MDC lookup as the create-company path.
        String traceId =  MDC.get("traceId");
        wechatRobotCallDTO.setTraceId(traceId);
        // Rendering happens before posting, so a serialization failure here reaches sendMonitor's
        // catch without any HTTP call.
        String request = convertContent(wechatRobotCallDTO);
        post(url, request);
    }


    /**
     * 以JSON POST到webhook，失败时返回null
     */
    private static String post(String url, String request) {
        // Remains null if execute or body reading throws, and null is what the caller gets back.
        String responseString = null;
        // The client belongs to this call alone and is closed in the finally block.
        CloseableHttpClient client = HttpClientBuilder.create().build();

        HttpPost post = new HttpPost(url);
        post.addHeader("Accept", "application/json");
        post.addHeader("Content-Type", "application/json;charset=utf-8"); // 参数格式

        // Encoding the body as UTF-8 matches the charset declared in the header, so the Chinese
        // labels reach the webhook intact.
        post.setEntity(new StringEntity(request, "UTF-8"));
        CloseableHttpResponse response = null;

        try {
            // The HTTP status is not examined; any response body is read and returned as is.
            response = client.execute(post);
            HttpEntity entity = response.getEntity();
            // The body is decoded with the "utf8" charset name.
            responseString = EntityUtils.toString(entity, "utf8");
        }
        catch (Exception e) {
            // Failures go to standard error rather than the class logger, and the method still
            // returns normally.
            e.printStackTrace();
        }
        finally {
            // response is null when execute threw, so there is nothing to close.
            if (response != null) {
                try {
                    response.close();
                } catch (IOException e) {
                    e.printStackTrace();

                }
            }
            // The client is built for this call alone, so its connections are released here.
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The response body on success; null when sending or reading failed.
        return responseString;
    }

    /**
     * Same layout as convertContent, plus an execution-environment line between the trace id and
     * the description.
     */
    private static String convertContentCreateCompany(WechatRobotCallUtilDTO wechatRobotCallDTO,String huanj) {
        //实体类属性
        Long cid = wechatRobotCallDTO.getCid();
        String projectName = wechatRobotCallDTO.getProjectName();
        String className = wechatRobotCallDTO.getClassName();
        String methodName = wechatRobotCallDTO.getMethodName();
        String traceId = wechatRobotCallDTO.getTraceId();
        String description = wechatRobotCallDTO.getDescription();
        String inputParam = wechatRobotCallDTO.getInputParam();
        String outParam = wechatRobotCallDTO.getOutParam();

        //封装好的信息
        String titles = String.format("实时报警公司cid=<font color=\"warning\">%s</font>,请相关同事注意。\n", cid);
        // Each detail line starts with ">" and wraps its value in a font color tag. The title uses
        // "warning", identifiers use "comment", and the error details use "info".
        String projectNames = String.format(">项目名:<font color=\"comment\">%s</font>\n", projectName);
        String classNames = String.format(">类名:<font color=\"comment\">%s</font>\n", className);
        String methodNames = String.format(">方法名:<font color=\"comment\">%s</font>\n", methodName);
        String traceIds = String.format(">追踪索引:<font color=\"comment\">%s</font>\n", traceId);
        String descriptions = String.format(">描述:<font color=\"info\">%s</font>\n", description);
        String inputParams = String.format(">入参:<font color=\"info\">%s</font>\n", inputParam);
        String outParams = String.format(">出参:<font color=\"info\">%s</font>\n", outParam);
        String huanjText = String.format(">执行环境:<font color=\"info\">%s</font>\n", huanj);
        // The concatenation order is the order the lines appear in the message. Every piece
        // already ends in "\n", so no separators are needed.
        String content = titles + projectNames + classNames + methodNames + traceIds+huanjText + descriptions + inputParams + outParams;
        ContentMarkDownDTO contentMarkDownDTO = new ContentMarkDownDTO();
        Content content1 = new Content();
        content1.setContent(content);
        // msgtype "markdown" goes with the text nested in the Content object held under markdown.
        contentMarkDownDTO.setMsgtype("markdown");
        contentMarkDownDTO.setMarkdown(content1);

        // JsonUtil.toJson turns the DTO into the request body that post sends.
        return JsonUtil.toJson(contentMarkDownDTO);
    }
    /**
     * Renders the general monitor alert: a title carrying the cid, then project, class, method,
     * trace id, description, input and output lines.
     */
    private static String convertContent(WechatRobotCallUtilDTO wechatRobotCallDTO) {
        //实体类属性
        Long cid = wechatRobotCallDTO.getCid();
        String projectName = wechatRobotCallDTO.getProjectName();
        String className = wechatRobotCallDTO.getClassName();
        String methodName = wechatRobotCallDTO.getMethodName();
        String traceId = wechatRobotCallDTO.getTraceId();
        String description = wechatRobotCallDTO.getDescription();
        String inputParam = wechatRobotCallDTO.getInputParam();
        String outParam = wechatRobotCallDTO.getOutParam();

        //封装好的信息
        String titles = String.format("实时报警公司cid=<font color=\"warning\">%s</font>,请相关同事注意。\n", cid);
        // Each field is formatted with %s, so a null field appears as the text "null" rather than
        // throwing.
        String projectNames = String.format(">项目名:<font color=\"comment\">%s</font>\n", projectName);
        String classNames = String.format(">类名:<font color=\"comment\">%s</font>\n", className);
        String methodNames = String.format(">方法名:<font color=\"comment\">%s</font>\n", methodName);
        String traceIds = String.format(">追踪索引:<font color=\"comment\">%s</font>\n", traceId);
        String descriptions = String.format(">描述:<font color=\"info\">%s</font>\n", description);
        String inputParams = String.format(">入参:<font color=\"info\">%s</font>\n", inputParam);
        String outParams = String.format(">出参:<font color=\"info\">%s</font>\n", outParam);
        // Unlike the create-company variant, there is no environment line here.
        String content = titles + projectNames + classNames + methodNames + traceIds + descriptions + inputParams + outParams;
        ContentMarkDownDTO contentMarkDownDTO = new ContentMarkDownDTO();
        Content content1 = new Content();
        content1.setContent(content);
        contentMarkDownDTO.setMsgtype("markdown");
        contentMarkDownDTO.setMarkdown(content1);

        return JsonUtil.toJson(contentMarkDownDTO);
    }


    /**
     * Install notice stamped with the current time in the JVM default time zone. A new
     * SimpleDateFormat is made per call, so no formatter instance is shared between threads.
     */
    private static String convertContentPermit(Long cid, String corpId, String companyName, String suiteId) {
        Date now = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String createTime = dateFormat.format(now);
        String anzhuangGongs = String.format("安装公司cid=<font color=\"warning\">%s</font>,请相关同事注意。\n", cid);
        String companyNameView = String.format(">公司名称:<font color=\"comment\">%s</font>\n", companyName);
        String corpIdView = String.format(">corpId:<font color=\"comment\">%s</font>\n", corpId);
        String suiteIdView = String.format(">安装应用:<font color=\"comment\">%s</font>\n", suiteId);
        String timeNview = String.format(">安装时间:<font color=\"comment\">%s</font>\n",createTime);
        String content = anzhuangGongs + companyNameView + corpIdView + suiteIdView+timeNview;

        ContentMarkDownDTO contentMarkDownDTO = new ContentMarkDownDTO();
        Content content1 = new Content();
        content1.setContent(content);
        contentMarkDownDTO.setMsgtype("markdown");
        contentMarkDownDTO.setMarkdown(content1);
        return JsonUtil.toJson(contentMarkDownDTO);
    }

    /**
     * Overload chosen by the type of the last argument: Integer count here, String suiteId above.
     * A literal null in that position would be ambiguous and would not compile.
     */
    private static String convertContentPermit(Long cid, String corpId, String companyName, Integer count) {
        String anzhuangGongs = String.format("安装公司cid=<font color=\"warning\">%s</font>,请相关同事注意。\n", cid);
        String companyNameView = String.format(">公司名称:<font color=\"comment\">%s</font>\n", companyName);
        String corpIdView = String.format(">corpId:<font color=\"comment\">%s</font>\n", corpId);
        // count is formatted with %s, so for example 5 renders as "5" and null as "null".
        String countView = String.format(">激活码数量:<font color=\"comment\">%s</font>\n",count);
        String content = anzhuangGongs + companyNameView + corpIdView + countView;

        ContentMarkDownDTO contentMarkDownDTO = new ContentMarkDownDTO();
        Content content1 = new Content();
        content1.setContent(content);
        contentMarkDownDTO.setMsgtype("markdown");
        contentMarkDownDTO.setMarkdown(content1);
        return JsonUtil.toJson(contentMarkDownDTO);
    }


    /**
     * Activation-code expiry notice that adds the person's name and eid to the install details.
     */
    private static String convertContentActiveCode(Long cid, Integer eid, String fullName,String corpId, String companyName, String suiteId) {
        String anzhuangGongs = String.format("安装公司cid=<font color=\"warning\">%s</font>,请相关同事注意。\n", cid);
        String companyNameView = String.format(">公司名称:<font color=\"comment\">%s</font>\n", companyName);
        String corpIdView = String.format(">corpId:<font color=\"comment\">%s</font>\n", corpId);
        String suiteIdView = String.format(">安装应用:<font color=\"comment\">%s</font>\n", suiteId);
        String fullNameNview = String.format(">人员名称:<font color=\"comment\">%s</font>\n",fullName);
        String eidNview = String.format(">星河eid:<font color=\"comment\">%s</font>\n",eid);
        // The expiry line is fixed text passed through %s, so it does not depend on any argument.
        String activeNview = String.format("><font color=\"warning\">%s</font>\n","激活码到期");
        String content = anzhuangGongs + companyNameView + corpIdView + suiteIdView+fullNameNview+eidNview+activeNview;

        ContentMarkDownDTO contentMarkDownDTO = new ContentMarkDownDTO();
        Content content1 = new Content();
        content1.setContent(content);
        contentMarkDownDTO.setMsgtype("markdown");
        contentMarkDownDTO.setMarkdown(content1);
        return JsonUtil.toJson(contentMarkDownDTO);
    }


    /**
     * Bind-failure notice listing the corpId, user id, eid and the activation code involved.
     */
    private static String convertContentActiveFail(Long cid, Integer eid,String corpId, String wechatUserId, String activeCode,String msg) {
        String anzhuangGongs = String.format("安装公司cid=<font color=\"warning\">%s</font>,请相关同事注意。\n", cid);
        String corpIdView = String.format(">corpId:<font color=\"comment\">%s</font>\n", corpId);
        String wechatUserIdView = String.format(">wechatUserId:<font color=\"comment\">%s</font>\n", wechatUserId);
        String eidNview = String.format(">星河eid:<font color=\"comment\">%s</font>\n",eid);
        String codeNview = String.format(">激活码:<font color=\"comment\">%s</font>\n",activeCode);
        // msg is joined to the fixed prefix before formatting, so a null msg ends the line with
        // "null".
        String activeNview = String.format("><font color=\"warning\">%s</font>\n","激活码绑定失败:"+msg);
        String content = anzhuangGongs + corpIdView+wechatUserIdView+eidNview+codeNview+activeNview;

        ContentMarkDownDTO contentMarkDownDTO = new ContentMarkDownDTO();
        Content content1 = new Content();
        content1.setContent(content);
        contentMarkDownDTO.setMsgtype("markdown");
        contentMarkDownDTO.setMarkdown(content1);
        return JsonUtil.toJson(contentMarkDownDTO);
    }
}
