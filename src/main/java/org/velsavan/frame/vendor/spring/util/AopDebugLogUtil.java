package org.velsavan.frame.vendor.spring.util;

import java.lang.reflect.Method;
import java.util.logging.Logger;

import javassist.NotFoundException;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.LocalVariableTableParameterNameDiscoverer;

/**
 * log日志 Aop 工具类
 */
public class AopDebugLogUtil {

    public static Object runAndLog(Logger log
            , ProceedingJoinPoint joinPoint) throws Throwable {
        return runAndLog(log, joinPoint, null, null);
    }

    public static Object runAndLog(Logger log
            , ProceedingJoinPoint joinPoint
            , Object[] runArgs) throws Throwable {
        return runAndLog(log, joinPoint, runArgs, null);
    }

    public static Object runAndLog(Logger log
            , ProceedingJoinPoint joinPoint
            , StringBuffer sb) throws Throwable {
        return runAndLog(log, joinPoint, null, sb);
    }


    /**
     * (环绕处理)打印日志
     *
     * @param log 具体的logger
     * @param joinPoint 方法切面
     * @param runArgs 实际执行的参数{在需要自行验证、赋值、设置某些属性, 然后才执行参数的使用; 比如: jsr303验证, requiresBody的赋值, 等等}
     * @param sb 日志中, 应该最先打印的一段日志信息
     * @return
     * @throws Throwable
     */
    public static Object runAndLog(Logger log
            , ProceedingJoinPoint joinPoint
            , Object[] runArgs
            , StringBuffer sb) throws Throwable {

        // A null sb gets a fresh buffer; a caller's buffer keeps its prefix text ahead of the log
        // lines.
        sb = sb == null? new StringBuffer():sb;

        // Millisecond wall-clock timing; the value can jump if the system clock changes.
        long start = System.currentTimeMillis();

        try {
            Object retVal = null;
            // With runArgs null the call uses the original arguments; otherwise it uses runArgs,
            // for example after validation has replaced them.
            if(runArgs == null) {
                retVal = joinPoint.proceed();
            } else {
                retVal = joinPoint.proceed(runArgs);
            }

            // The end time is taken before the log text is built, so logging cost is not counted.
            long end = System.currentTimeMillis();

            // If building the log text throws, the catch below logs again as an error and rethrows
            // that throwable, and retVal is lost.
            log(sb, log, joinPoint, start, end, retVal);

            return retVal;

        } catch (Throwable e) {

            long end = System.currentTimeMillis();

            try {
                error(sb, log, joinPoint, start, end, e);
            } catch (Throwable logError) {
                e.addSuppressed(logError);
            }

            // The original throwable is rethrown unchanged after logging, even when logging fails.
            throw e;
        }
    }




    /**
     * 日志输入方法
     *
     * @param sb
     * @param log
     * @param joinPoint
     * @param start
     * @param end
     * @param retVal
     * @throws NotFoundException
     */
    private static void log(StringBuffer sb, Logger log, JoinPoint joinPoint, long start, long end, Object retVal) throws NotFoundException {

        commonLogDeal(sb, joinPoint, start, end);

        dealMethodReturnValue(sb, retVal);

        log.info(sb.toString());

    }


    /**
     * 错误:日志输入方法
     *
     * @param sb
     * @param log
     * @param joinPoint
     * @param start
     * @param end
     * @param e
     * @throws NotFoundException
     */
    private static void error(StringBuffer sb, Logger log, JoinPoint joinPoint, long start, long end, Throwable e) throws NotFoundException {

        commonLogDeal(sb, joinPoint, start, end);

        dealMethodError(sb, e);

        // Errors are logged at info level, the same as normal returns.
        log.info(sb.toString());

    }


    /**
     * 公共 日志处理
     * @param sb
     * @param joinPoint
     * @param start
     * @param end
     * @throws NotFoundException
     */
    private static void commonLogDeal(StringBuffer sb, JoinPoint joinPoint, long start, long end) throws NotFoundException {


        // Order of lines: time, method, parameters, then the result or error.
        dealUseTime(sb, start, end);

        dealMethodName(sb, joinPoint);

        dealMethodParam(sb, joinPoint);


    }


    /**
     * 请求使用时间
     *
     * @param sb
     * @param start
     * @param end
     * @throws NotFoundException
     */
    public static void dealUseTime(StringBuffer sb, long start, long end) throws NotFoundException {


        sb.append("Use time : ")
                .append(end - start)
                .append(" ms!")
                .append("\n");

    }


    /**
     * 拼接方法名字
     *
     * @param joinPoint
     * @throws NotFoundException
     */
    public static void dealMethodName(StringBuffer sb, JoinPoint joinPoint) throws NotFoundException {

        // getTarget() is null for static join points, which would throw here.
        String className = joinPoint.getTarget().getClass().getName();
        String methodName = joinPoint.getSignature().getName();

        sb.append(className)
                .append(".")
                .append(methodName)
                .append("\n");


    }


    /**
     * 拼接方法参数
     *
     * @param sb
     * @param joinPoint
     * @throws NotFoundException
     */

    public static void dealMethodParam(StringBuffer sb, JoinPoint joinPoint) throws NotFoundException {

        // Names come from the class's debug LocalVariableTable; without debug info this is null,
        // and the arguments are then named by position (arg0, arg1, ...).
        String[] paramNames = getParamterName(joinPoint);

        Object[] args = joinPoint.getArgs();
        int i = 0;
        for (Object info : args) {
            String paramTypeName = "unknown";
            if (info != null) {
                String tmp = info.getClass().getName();
                // Keeps the simple name, e.g. java.lang.String gives String; a nested class keeps
                // its Outer$Inner form.
                paramTypeName = tmp.substring(tmp.lastIndexOf(".") + 1);
            }
            // The text after 【】 uses the argument's toString, so large arguments make large log
            // lines.
            sb.append("参数")
                    .append(i + 1)
                    .append("\t")
                    .append(paramNames == null ? "arg" + i : paramNames[i])
                    .append("=")
                    .append("【")
                    .append(paramTypeName)
                    .append("】")
                    .append(info)
                    .append("\n");
            i++;
        }

    }


    /**
     * 拼接方法返回结果
     *
     * @param sb
     * @param retVal 这里默认为Object类型
     * @throws NotFoundException
     */

    public static void dealMethodReturnValue(StringBuffer sb, Object retVal) throws NotFoundException {

        String returnTypeName = "unknown";
        if (retVal != null) {
            String tmp = retVal.getClass().getName();
            returnTypeName = tmp.substring(tmp.lastIndexOf(".") + 1);
        }

        sb.append("返回值")
                .append("=")
                .append("【")
                .append(returnTypeName)
                .append("】")
                .append(retVal)
                .append("\n");

    }


    /**
     * 拼接方法错误信息
     *
     * @param sb
     * @param e
     * @throws NotFoundException
     */

    public static void dealMethodError(StringBuffer sb, Throwable e) throws NotFoundException {


        // A throwable with no message prints "null".
        sb.append("错误")
                .append("\t\t")
                .append(e.getMessage())
                .append("\n");


    }


    /**
     * 获取请求方法的参数名称
     *
     * @param joinPoint
     * @return
     * @throws NotFoundException
     */

    public static String[] getParamterName(JoinPoint joinPoint) throws NotFoundException {
        Signature signature = joinPoint.getSignature();
        // The cast assumes a method join point; a constructor or field join point throws
        // ClassCastException.
        MethodSignature methodSignature = (MethodSignature) signature;
        Method method = methodSignature.getMethod();
        // 通过 class 的 LocalVariableTable 获取参数名称
        LocalVariableTableParameterNameDiscoverer discoverer = new LocalVariableTableParameterNameDiscoverer();
        String[] paramNames = discoverer.getParameterNames(method);
        return paramNames;
    }

}
