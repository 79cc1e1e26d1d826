/*
 * Records where five framework annotations appear, storing only class names, member names and
 * parameter type names. It later resolves those records back to reflective fields and methods and
 * registers them with the domain, POJO and dictionary services. The static map, keyed by
 * annotation class name, is the shared state: getDataByScan appends to it or FileScan replaces it
 * from JSON, and handle reads it afterwards. Because the map holds only strings, it can be written
 * as JSON and reloaded without rescanning. Unique fields and check methods become CheckObjects,
 * query fields become WHERE fragments, and annotated fields become POJO field names.
 */
package org.velsavan.frame._init.scan.handle.annotation;

import dc.util.java.generics.GenericsUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.reflections.Reflections;
import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.util.ClassUtils;
import org.velsavan.frame.api.Api;
import org.velsavan.frame.api.Domain;
import org.velsavan.frame.api.POJO;
import org.velsavan.frame.base.domain.annotation.check.Zen_DC_Method;
import org.velsavan.frame.base.domain.annotation.check.Zen_DC_Unique_Field;
import org.velsavan.frame.base.domain.annotation.dic.Zen_Dic_DD;
import org.velsavan.frame.base.domain.annotation.pojo.Zen_Field;
import org.velsavan.frame.base.domain.annotation.query.Zen_Query;
import org.velsavan.frame.base.domain.check.dic.CheckType;
import org.velsavan.frame.base.domain.check.dic.DomainOperType;
import org.velsavan.frame.base.domain.check.obj.CheckObject;
import org.velsavan.frame.base.domain.obj.DomainCheck;
import org.velsavan.frame.base.domain.obj.DomainObject;
import org.velsavan.frame.base.domain.obj.PojoObject;
import org.velsavan.modules.commonservice.dic.domain.service.DD_DicDealService;

/**   
 * <p>Title: FileScanZenDCHandler.java</p>  
 * <p>Description: 校验信息处理</p>
 *
 */
public class FileScanZenDCHandler {

    /**
     * Values list the declaring class and member name of each annotated element, plus parameter
     * type names for methods. FileScan reads and replaces this field directly.
     */
    public  static Map<String,List<ClassInfo>> map=new HashMap<>();


    /**
     * A null Reflections is ignored. Calling this for several packages appends to the same
     * per-annotation lists, and no de-duplication is done.
     */
    public static void getDataByScan(Reflections reflections){
        if(reflections!=null){
            putDataIntoMapFromField(Zen_DC_Unique_Field.class,reflections.getFieldsAnnotatedWith(Zen_DC_Unique_Field.class));
            putDataIntoMapFromMethod(Zen_DC_Method.class,reflections.getMethodsAnnotatedWith(Zen_DC_Method.class));
            putDataIntoMapFromMethod(Zen_Dic_DD.class,reflections.getMethodsAnnotatedWith(Zen_Dic_DD.class));
            putDataIntoMapFromField(Zen_Query.class,reflections.getFieldsAnnotatedWith(Zen_Query.class));
            putDataIntoMapFromField(Zen_Field.class,reflections.getFieldsAnnotatedWith(Zen_Field.class));
        }
    }

    /**
     * Reuses the annotation's existing list or starts a new one, and appends one record per field.
     * The final put matters only for a newly created list.
     */
    private static void putDataIntoMapFromField(Class target, Set<Field> fields){
        String targetName=target.getName();
        List<ClassInfo> list=map.get(targetName)==null?new ArrayList<>():map.get(targetName);
        for (Field field : fields) {
            list.add(new ClassInfo().setClassPath(field.getDeclaringClass().getName()).setElement(field.getName()));
        }
        map.put(targetName,list);
    }
    /**
     * Works like the field version, but also records each parameter's Class.getName(), so
     * overloads can be told apart later. For example, a String[] parameter is stored as
     * [Ljava.lang.String;.
     */
    private static void putDataIntoMapFromMethod(Class target, Set<Method> methods){
        String targetName=target.getName();
        List<ClassInfo> list=map.get(targetName)==null?new ArrayList<>():map.get(targetName);
        for (Method method : methods) {
            ClassInfo classInfo=new ClassInfo().setClassPath(method.getDeclaringClass().getName()).setElement(method.getName());
            List<String> listPT=new ArrayList<>();
            for (Class<?> aClass : method.getParameterTypes()) {
                listPT.add(aClass.getName());
            }
            classInfo.setParamTypes(listPT);
            list.add(classInfo);
        }
        map.put(targetName,list);
    }

    /**
     * Reloads each record by class name and declared field name; a missing key gives an empty
     * list. A record whose class or field cannot be found is printed and skipped, so the result
     * can be shorter than the record list. Class.forName also initializes the declaring class.
     */
    private static List<Field> getFieldListByClassInfo(String className){
        List<Field> list_Field=new ArrayList<>();
        if( (map.get(className)==null) || (map.get(className).isEmpty())){
        }else {
            for (ClassInfo classInfo : map.get(className)) {
                try {
                    Field field = Class.forName(classInfo.getClassPath()).getDeclaredField(classInfo.getElement());
                    list_Field.add(field);
                } catch (NoSuchFieldException | ClassNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return list_Field;
    }

    /**
     * Uses getDeclaredMethod, so only methods declared directly on the recorded class are found,
     * public or not. Records that fail to resolve are printed and skipped.
     */
    private static List<Method> getMethodListByClassInfo(String className){
        List<Method>    list_Method=new ArrayList<>();
        if( (map.get(className)==null) || (map.get(className).isEmpty())){
        }else {
            for (ClassInfo classInfo : map.get(className)) {
                try {
                    Method method=null;
                    List<String> listPT = classInfo.getParamTypes();

                    // A null or empty type list means a no-argument lookup. For example,
                    // paramTypes [long, java.util.List] resolves through getDeclaredMethod(name,
                    // long.class, List.class).
                    if ( (listPT!=null)&& (!listPT.isEmpty())) {
                        Class[] pts = new Class[listPT.size()];
                        for (int i = 0; i < listPT.size(); i++) {
                            // ClassUtils.forName also resolves primitive names such as "int".
                            pts[i] = ClassUtils.forName(listPT.get(i), null);
                        }

                        method = Class.forName(classInfo.getClassPath()).getDeclaredMethod(classInfo.getElement(), pts);
                    }else {
                        method = Class.forName(classInfo.getClassPath()).getDeclaredMethod(classInfo.getElement());
                    }

					list_Method.add(method);

                } catch (ClassNotFoundException | NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
        }
        return list_Method;
    }

    /**
     * Must run after the map has been filled. Each annotation kind is handled in its own pass, in
     * this order: unique fields, check methods, dictionary methods, query fields, then POJO
     * fields.
     */
    @SuppressWarnings("rawtypes")
    public static void handle(){
        if(map!=null){
            for(Field field:getFieldListByClassInfo(Zen_DC_Unique_Field.class.getName())) {

                Zen_DC_Unique_Field an = AnnotationUtils.getAnnotation(field,Zen_DC_Unique_Field.class);

                // A unique check is attached to the class that declares the field.
                Class clz = field.getDeclaringClass();

                CheckObject co = createCO(clz, field, an);
                placeCO(clz, co, an.doType());


            }
            for(Method method:getMethodListByClassInfo(Zen_DC_Method.class.getName())) {

                Zen_DC_Method an = AnnotationUtils.getAnnotation(method,Zen_DC_Method.class);

                // Unlike the other passes, the class used here is not the declaring class; it
                // comes from GenericsUtils.getSuperClassGenricType applied to the declaring class.
                Class clz = GenericsUtils.getSuperClassGenricType(method.getDeclaringClass());

                CheckObject co = createCO(clz, method, an);
                placeCO(clz, co, an.doType());

            }
            // Dictionary methods are handed to DD_DicDealService with the annotation's dictionary
            // name and the declaring class; no CheckObject is built for them.
            for(Method method:getMethodListByClassInfo(Zen_Dic_DD.class.getName())) {

                Zen_Dic_DD an = AnnotationUtils.getAnnotation(method,Zen_Dic_DD.class);

                Class clz = method.getDeclaringClass();

                DD_DicDealService.addMethod_DD_Dic(an.dicName(),method,clz);

            }
            // Each query field adds a WHERE fragment to its declaring class's domain entry.
            for(Field field:getFieldListByClassInfo(Zen_Query.class.getName())) {

                Zen_Query an = AnnotationUtils.getAnnotation(field,Zen_Query.class);

                Class clz = field.getDeclaringClass();

                placeQuery(clz, an, field);


            }
            // Each annotated field records its annotation value in its declaring class's POJO
            // entry.
            for(Field field:getFieldListByClassInfo(Zen_Field.class.getName())) {

            	Zen_Field an = AnnotationUtils.getAnnotation(field,Zen_Field.class);

                Class clz = field.getDeclaringClass();

                placePOJO_Field(clz, an, field);


            }
        }
    }



    /**
     * The message parameter name is the annotation's fieldName, or the Java field name when
     * fieldName is empty. For example, a field userCode with an empty fieldName gives
     * name=userCode.
     */
    private static CheckObject createCO(Class clz, Field field, Zen_DC_Unique_Field an){
        CheckObject co = new CheckObject();
        co.setClz(clz);
        co.setType(CheckType.unique);
        co.setFieldName(field.getName());
        String name=an.fieldName().equals("")?field.getName():an.fieldName();
        co.getMsgParamMap().put("name",name);
        co.setMsgTemplate_default(an.msgTemplate());
        return co;
    }

    /**
     * A method check carries the annotation's id and the Method object itself; no message
     * parameters are set here.
     */
    private static CheckObject createCO(Class clz, Method method,  Zen_DC_Method an){
        CheckObject co = new CheckObject();
        co.setClz(clz);
        co.setType(CheckType.method);
        co.setId(an.id());
        co.setMsgTemplate_default(an.msgTemplate());
        co.setMethed(method);


        return co;
    }

    /**
     * Creates the domain entry on first use. The same CheckObject instance is added to the list of
     * every listed operation type, and an empty doType array attaches it nowhere.
     */
    private static void placeCO(Class clz,CheckObject co,DomainOperType[] dots){

        Domain domain = Api.Domain;
        DomainObject domainObject = domain.getAndCreate(clz);
        DomainCheck dc = domainObject.getDomainCheck();
        for (DomainOperType dot : dots) {
            dc.getListByDomainOperType(dot).add(co);
        }
    }

    /**
     * #table and #field stay as placeholders, and the named parameter is always $$ plus the field
     * name. The result is stored in the domain's query map, keyed by field name.
     */
    private static void placeQuery(Class clz, Zen_Query an, Field field){

        Domain domain = Api.Domain;
        DomainObject domainObject = domain.getAndCreate(clz);

        StringBuffer sb = new StringBuffer();
        if (an.customQuery() != null && !an.customQuery().isEmpty()) {
            // Every #value in a custom query becomes that named parameter. The dollar signs are
            // escaped because replaceAll treats $ as a group reference; for field age, "x >
            // #value" becomes "x > :$$age".
            sb.append(an.customQuery().replaceAll("#value", ":" + "\\$\\$" + field.getName()));
        } else {
            String value = "$$" + field.getName();
            // The operator is matched case-insensitively against like, which wraps the parameter
            // in % on both sides. For field name with value LIKE this gives "#table.#field LIKE
            // CONCAT('%',:$$name,'%')".
            if (an.value().toLowerCase(Locale.ENGLISH).equals("like")) {
                sb.append("#table.").append("#field ").append(an.value()).append(" CONCAT('%',:")
                        .append(value).append(",'%')");
            } else {
                // Any other operator is used as written; for example, = gives "#table.#field =
                // :$$name".
                sb.append("#table.").append("#field ").append(an.value()).append(" :").append(value);
            }

        }
        DomainObject.QueryObj qo = new DomainObject.QueryObj().setWhere(sb.toString())
                .setColumnName(an.column());
        domainObject.getQueryMap().put(field.getName(), qo);
    }

    /**
     * Creates the class's POJO entry when it is absent, then maps the Field object to the
     * annotation value.
     */
    private static void placePOJO_Field(Class clz, Zen_Field an, Field field){

        POJO pojo = Api.POJO;
        PojoObject pojoObject = pojo.getAndCreate(clz);

        pojoObject.getFieldNameMap().put(field,an.value());
    }


    /**
     * A plain record that Jackson can write and read back. Lombok generates getters and setters
     * that return this, so calls can be chained.
     */
    @Data
    @Accessors(chain = true)
    @ToString
    public static class ClassInfo{
        private String 			classPath;//类的全路径
        private String 			element;//属性的或方法的名称
        /**
         * Holds Class.getName() of each parameter. It is set only for method records and stays
         * null for field records.
         */
        private List<String> paramTypes;

    }
}
