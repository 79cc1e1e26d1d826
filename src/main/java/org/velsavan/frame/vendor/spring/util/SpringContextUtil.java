/*
 * Static gateway to the application context held in SpringGlobal.ctx, used for bean lookup, the
 * environment, bean listing, and adding or removing beans at runtime. Lookups return null while
 * ctx is unset, but printAllBeans, the factory accessor and bean registration dereference it
 * directly and need it set first. For controllers, registration and removal also add or drop
 * request mappings by reflectively calling Spring MVC internals, so definition and mapping steps
 * must run in a set order.
 */
package org.velsavan.frame.vendor.spring.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.support.BeanDefinitionBuilder;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.core.env.Environment;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;
import org.springframework.web.servlet.mvc.method.RequestMappingInfo;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;
import org.velsavan.frame.vendor.spring.global.SpringGlobal;

public class SpringContextUtil {
    private static final Logger log = LoggerFactory.getLogger(SpringContextUtil.class);

    /**
     * 根据 beanName 从Spring中, 获取一个Bean
     * @param name 所获取Bean的名称
     * @param requiredType 返回时, 转换的目标类型
     * @param <T> T(类型)
     * @return (T对象类型的) 从Spring中, 获取到的Bean
     */
    public static <T> T getBean(String name, Class<T> requiredType){
        // Spring's getBean throws if the name is unknown or the bean is not of requiredType; null
        // comes only from an unset context.
        if(SpringGlobal.ctx != null) {
            return SpringGlobal.ctx.getBean(name, requiredType);
        }
        return null;
    }

    /**
     * 本项目通用的, 从Spring中, 获取Bean的方法
     * @param <T> T(类型)
     * @param clz (Bean的Class)类型
     * @return
     */
    public static <T> T getBean(Class<T> clz) {
        if(SpringGlobal.ctx != null) {
            // Throws when no bean matches the type, or when more than one matches and none is
            // primary.
            return SpringGlobal.ctx.getBean(clz);
        }
        return null;
    }

    /**
     * 本项目通用的, 从Spring中, 获取Bean的方法
     * @param beanName bean的 默认 beanName
     * @return (为Obj类型)
     */
    public static Object getBean(String beanName) {
        if(SpringGlobal.ctx != null) {
            return SpringGlobal.ctx.getBean(beanName);
        }
        return null;
    }

    /**
     * @return Spring(的)环境
     */
    public static Environment getEnvironment() {
        if(SpringGlobal.ctx != null) {
            return SpringGlobal.ctx.getEnvironment();
        }
        return null;
    }

    /**
     * 打印出在 Spring中, 使用的所有 Bean的 名称 (和类型Type)
     */
    public static void printAllBeans() {
        String[] beans = SpringGlobal.ctx.getBeanDefinitionNames();
        Arrays.sort(beans);
        // Calling getBean on each name creates any lazy beans not yet built and a new instance for
        // each prototype.
        for (String bean : beans) {
            log.info(bean + " of Type :: " + SpringGlobal.ctx.getBean(bean).getClass());
        }
    }

    /**
     * 获取DefaultListableBeanFactory
     * @return DefaultListableBeanFactory
     */
    public static DefaultListableBeanFactory getDefaultListableBeanFactory() {
        // Both casts fail with ClassCastException unless the context is configurable and its
        // factory is a DefaultListableBeanFactory.
        ConfigurableApplicationContext configurableApplicationContext = (ConfigurableApplicationContext) SpringGlobal.ctx;
        return (DefaultListableBeanFactory) configurableApplicationContext.getBeanFactory();
    }


    /**
     * 注意: 必须在初始化时使用过 @EnableWebMvc 才可以, 否则会报错没此Bean(spring中)
     * @return RequestMappingHandlerMapping
     */
    public static RequestMappingHandlerMapping getRequestMappingHandlerMapping() {
        return (RequestMappingHandlerMapping)getBean("requestMappingHandlerMapping");
    }

    /**
     * 向Spring容器中, 注册 一个Bean
     * @param beanClz
     * @param beanName
     * @param isController 是否为控制器
     */
    public static void regBean(Class beanClz, String beanName, boolean isController) {
        BeanDefinitionBuilder beanDefinitionBuilder = BeanDefinitionBuilder.genericBeanDefinition(beanClz);
        // The definition keeps default settings, so it is a singleton created on first lookup. A
        // name already in use is replaced or rejected according to the factory's override setting.
        getDefaultListableBeanFactory().registerBeanDefinition(beanName, beanDefinitionBuilder.getRawBeanDefinition());

        if(isController) {
            // Runs after the definition exists because the mapping step resolves the handler by
            // this name.
            addRequestMapping(beanName); //向RequestMapping中注册
        }
    }

    /**
     * 在Spring容器中, 删除一个Bean
     * @param beanName (要删除的Bean的)名称
     * @param isController (是不是控制器)
     */
    public static void removeBean(String beanName, boolean isController) {
        if(isController) {  //注意: 此方法一定要在removeBeanDefinition(beanName)之前调用, 因为需要从容器中取得该Bean
            removeRequestMapping(beanName); //从RequestMapping中删除
        }

        // An unknown name makes removeBeanDefinition throw; the singleton instance is destroyed
        // together with its definition.
        getDefaultListableBeanFactory().removeBeanDefinition(beanName); // 删除Spring中的
    }


    /**
     * 向RequestMapping添加Bean
     * @param beanName
     */
    private static void addRequestMapping(String beanName) {
        RequestMappingHandlerMapping rmhm = getRequestMappingHandlerMapping();
        Method method = null;
        try {
            // v 此 rmhm 的 祖父类是 spring 的 AbstractHandlerMethodMapping
            method = rmhm.getClass().getSuperclass().getSuperclass().getDeclaredMethod("detectHandlerMethods", Object.class);
            method.setAccessible(true);
            // Given a bean name, detectHandlerMethods looks up its type in the context and
            // registers a mapping for each handler method found.
            method.invoke(rmhm, beanName);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // The bean stays registered, but the failure is thrown so the caller knows no mappings
            // were added.
            e.printStackTrace();
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * 在RequestMapping中, 删除某一个Bean
     * @param beanName
     */
    private static void removeRequestMapping(String beanName) {
        RequestMappingHandlerMapping rmhm = getRequestMappingHandlerMapping();
        Object controller = getBean(beanName);
        // Returns quietly when the lookup yields null, such as when the context is unset, so there
        // is nothing to scan.
        if (controller == null) {
            log.warn("spring容器中已不存在该实体: " + beanName);
            return;
        }
        final Class<?> targetClass = controller.getClass();
        // Visits methods along the class hierarchy, skipping bridge, synthetic and Object methods.
        ReflectionUtils.doWithMethods(targetClass, method -> {

            Method specificMethod = ClassUtils.getMostSpecificMethod(method, targetClass);
            try {
                Method createMappingMethod = RequestMappingHandlerMapping.class
                        .getDeclaredMethod("getMappingForMethod", Method.class, Class.class);
                createMappingMethod.setAccessible(true);
                // getMappingForMethod rebuilds the RequestMappingInfo from the method's
                // annotations and returns null for methods without a request mapping, which are
                // skipped.
                RequestMappingInfo requestMappingInfo = (RequestMappingInfo) createMappingMethod.invoke(rmhm, specificMethod, targetClass);
                if (requestMappingInfo != null) {
                    rmhm.unregisterMapping(requestMappingInfo);
                }
            } catch (Exception e) {
                // A failure on one method is printed and the scan continues with the rest.
                e.printStackTrace();
            }
        }, ReflectionUtils.USER_DECLARED_METHODS);
    }
}
