package com.evvivel.core.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定一对多或多对一关联关系
 * 
 * 	在多对一的关系中，单向表现为：
 * 		在多的一端需要定义外键字段来关联在一的一端。而在一的一端不需要定义任何字段，并且不会生成任何字段。
 * 
 * 	双向表现为：
 * 		在多的一端作为拥有关系的一端，一的一端作为被拥有关系的一端。 
 * 		拥有字段应该标注@ManyToOne注解，并且一的一端的字段应该标注@OneToMany注解，这两个注解都用来指定对应的字段（Column），
 * 		在多的一方，一的一端字段表现为指向另一个实体的外键。
 */
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface OneToMany {
	
	/**是否启用懒加载。默认为false。*/
	boolean lazy() default false;
	
	/**关联字段（外键多出来的字段）的列名（Column）。默认为“”，等效于实体名小写 + “_id”*/
    String joinColumn() default "";

}
