/*
 * Read-only configuration passed to ImageLoader.initialize, currently holding just a name. The
 * nested Builder collects it, and the public constructor copies the name from whatever builder it
 * receives; an unset name stays null.
 */
package com.zaldanex.allclass.lib_baseimage;

public class ImageConfig {
    //配置属性实例
    private String name;

    public ImageConfig(Builder builder){
        this.name = builder.name;
    }

    public String getName() {
        return name;
    }

    /**
     * 配置属性构建类
     */
    public static final class Builder{
        private String name;

        /**
         * 构建方法
         */
        public ImageConfig build(){
            return new ImageConfig(this);
        }

        /**
         * 覆盖配置属性
         */
        public Builder setName(String name){
            this.name = name;
            return this;
        }




    }
}
