package com.samsung.sds.staf.model.mscov;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "moduleOrSourceFileNames" })
@XmlRootElement(name = "CoverageDSPriv")
public class MSCoverageDSPriv {

	@XmlElements({ @XmlElement(name = "Module", type = MSCoverageDSPriv.Module.class),
			@XmlElement(name = "SourceFileNames", type = MSCoverageDSPriv.SourceFileNames.class) })
	protected List<Object> moduleOrSourceFileNames;

	/**
	 * Gets the value of the moduleOrSourceFileNames property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list,
	 * not a snapshot. Therefore any modification you make to the
	 * returned list will be present inside the JAXB object.
	 * This is why there is not a <CODE>set</CODE> method for the moduleOrSourceFileNames property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * <pre>
	 *    getModuleOrSourceFileNames().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link MSCoverageDSPriv.Module Module}
	 * {@link MSCoverageDSPriv.SourceFileNames SourceFileNames}
	 * 
	 * 
	 */
	public List<Object> getModuleOrSourceFileNames() {
		if (moduleOrSourceFileNames == null) {
			moduleOrSourceFileNames = new ArrayList<Object>();
		}
		return this.moduleOrSourceFileNames;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}ModuleName"/>
	 *         &lt;element ref="{}ImageSize"/>
	 *         &lt;element ref="{}ImageLinkTime"/>
	 *         &lt;element ref="{}LinesCovered" minOccurs="0"/>
	 *         &lt;element ref="{}LinesPartiallyCovered" minOccurs="0"/>
	 *         &lt;element ref="{}LinesNotCovered" minOccurs="0"/>
	 *         &lt;element ref="{}BlocksCovered" minOccurs="0"/>
	 *         &lt;element ref="{}BlocksNotCovered" minOccurs="0"/>
	 *         &lt;element ref="{}NamespaceTable" maxOccurs="unbounded" minOccurs="0"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder =
		{ "moduleName", "imageSize", "imageLinkTime", "linesCovered", "linesPartiallyCovered", "linesNotCovered",
				"blocksCovered", "blocksNotCovered", "namespaceTable" })
	public static class Module {

		@XmlElement(name = "ModuleName", required = true)
		protected String moduleName;
		@XmlElement(name = "ImageSize")
		@XmlSchemaType(name = "unsignedInt")
		protected long imageSize;
		@XmlElement(name = "ImageLinkTime")
		@XmlSchemaType(name = "unsignedInt")
		protected long imageLinkTime;
		@XmlElement(name = "LinesCovered")
		@XmlSchemaType(name = "unsignedInt")
		protected Long linesCovered;
		@XmlElement(name = "LinesPartiallyCovered")
		@XmlSchemaType(name = "unsignedInt")
		protected Long linesPartiallyCovered;
		@XmlElement(name = "LinesNotCovered")
		@XmlSchemaType(name = "unsignedInt")
		protected Long linesNotCovered;
		@XmlElement(name = "BlocksCovered")
		@XmlSchemaType(name = "unsignedInt")
		protected Long blocksCovered;
		@XmlElement(name = "BlocksNotCovered")
		@XmlSchemaType(name = "unsignedInt")
		protected Long blocksNotCovered;
		@XmlElement(name = "NamespaceTable")
		protected List<MSCoverageDSPriv.Module.NamespaceTable> namespaceTable;

		/**
		 * Gets the value of the moduleName property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link String }
		 *         
		 */
		public String getModuleName() {
			return moduleName;
		}

		/**
		 * Sets the value of the moduleName property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link String }
		 *            
		 */
		public void setModuleName(String value) {
			this.moduleName = value;
		}

		/**
		 * Gets the value of the imageSize property.
		 * 
		 */
		public long getImageSize() {
			return imageSize;
		}

		/**
		 * Sets the value of the imageSize property.
		 * 
		 */
		public void setImageSize(long value) {
			this.imageSize = value;
		}

		/**
		 * Gets the value of the imageLinkTime property.
		 * 
		 */
		public long getImageLinkTime() {
			return imageLinkTime;
		}

		/**
		 * Sets the value of the imageLinkTime property.
		 * 
		 */
		public void setImageLinkTime(long value) {
			this.imageLinkTime = value;
		}

		/**
		 * Gets the value of the linesCovered property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link Long }
		 *         
		 */
		public Long getLinesCovered() {
			return linesCovered;
		}

		/**
		 * Sets the value of the linesCovered property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link Long }
		 *            
		 */
		public void setLinesCovered(Long value) {
			this.linesCovered = value;
		}

		/**
		 * Gets the value of the linesPartiallyCovered property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link Long }
		 *         
		 */
		public Long getLinesPartiallyCovered() {
			return linesPartiallyCovered;
		}

		/**
		 * Sets the value of the linesPartiallyCovered property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link Long }
		 *            
		 */
		public void setLinesPartiallyCovered(Long value) {
			this.linesPartiallyCovered = value;
		}

		/**
		 * Gets the value of the linesNotCovered property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link Long }
		 *         
		 */
		public Long getLinesNotCovered() {
			return linesNotCovered;
		}

		/**
		 * Sets the value of the linesNotCovered property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link Long }
		 *            
		 */
		public void setLinesNotCovered(Long value) {
			this.linesNotCovered = value;
		}

		/**
		 * Gets the value of the blocksCovered property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link Long }
		 *         
		 */
		public Long getBlocksCovered() {
			return blocksCovered;
		}

		/**
		 * Sets the value of the blocksCovered property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link Long }
		 *            
		 */
		public void setBlocksCovered(Long value) {
			this.blocksCovered = value;
		}

		/**
		 * Gets the value of the blocksNotCovered property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link Long }
		 *         
		 */
		public Long getBlocksNotCovered() {
			return blocksNotCovered;
		}

		/**
		 * Sets the value of the blocksNotCovered property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link Long }
		 *            
		 */
		public void setBlocksNotCovered(Long value) {
			this.blocksNotCovered = value;
		}

		/**
		 * Gets the value of the namespaceTable property.
		 * 
		 * <p>
		 * This accessor method returns a reference to the live list,
		 * not a snapshot. Therefore any modification you make to the
		 * returned list will be present inside the JAXB object.
		 * This is why there is not a <CODE>set</CODE> method for the namespaceTable property.
		 * 
		 * <p>
		 * For example, to add a new item, do as follows:
		 * <pre>
		 *    getNamespaceTable().add(newItem);
		 * </pre>
		 * 
		 * 
		 * <p>
		 * Objects of the following type(s) are allowed in the list
		 * {@link MSCoverageDSPriv.Module.NamespaceTable }
		 * 
		 * 
		 */
		public List<MSCoverageDSPriv.Module.NamespaceTable> getNamespaceTable() {
			if (namespaceTable == null) {
				namespaceTable = new ArrayList<MSCoverageDSPriv.Module.NamespaceTable>();
			}
			return this.namespaceTable;
		}

		/**
		 * <p>
		 * Java class for anonymous complex type.
		 * 
		 * <p>
		 * The following schema fragment specifies the expected content contained within this class.
		 * 
		 * <pre>
		 * &lt;complexType>
		 *   &lt;complexContent>
		 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
		 *       &lt;sequence>
		 *         &lt;element ref="{}BlocksCovered" minOccurs="0"/>
		 *         &lt;element ref="{}BlocksNotCovered" minOccurs="0"/>
		 *         &lt;element ref="{}LinesCovered" minOccurs="0"/>
		 *         &lt;element ref="{}LinesNotCovered" minOccurs="0"/>
		 *         &lt;element ref="{}LinesPartiallyCovered" minOccurs="0"/>
		 *         &lt;element ref="{}ModuleName" minOccurs="0"/>
		 *         &lt;element ref="{}NamespaceKeyName"/>
		 *         &lt;element ref="{}NamespaceName" minOccurs="0"/>
		 *         &lt;element ref="{}Class" maxOccurs="unbounded" minOccurs="0"/>
		 *       &lt;/sequence>
		 *     &lt;/restriction>
		 *   &lt;/complexContent>
		 * &lt;/complexType>
		 * </pre>
		 * 
		 * 
		 */
		@XmlAccessorType(XmlAccessType.FIELD)
		@XmlType(name = "", propOrder =
			{ "blocksCovered", "blocksNotCovered", "linesCovered", "linesNotCovered", "linesPartiallyCovered",
					"moduleName", "namespaceKeyName", "namespaceName", "clazz" })
		public static class NamespaceTable {

			@XmlElement(name = "BlocksCovered")
			@XmlSchemaType(name = "unsignedInt")
			protected Long blocksCovered;
			@XmlElement(name = "BlocksNotCovered")
			@XmlSchemaType(name = "unsignedInt")
			protected Long blocksNotCovered;
			@XmlElement(name = "LinesCovered")
			@XmlSchemaType(name = "unsignedInt")
			protected Long linesCovered;
			@XmlElement(name = "LinesNotCovered")
			@XmlSchemaType(name = "unsignedInt")
			protected Long linesNotCovered;
			@XmlElement(name = "LinesPartiallyCovered")
			@XmlSchemaType(name = "unsignedInt")
			protected Long linesPartiallyCovered;
			@XmlElement(name = "ModuleName")
			protected String moduleName;
			@XmlElement(name = "NamespaceKeyName", required = true)
			protected String namespaceKeyName;
			@XmlElement(name = "NamespaceName")
			protected String namespaceName;
			@XmlElement(name = "Class")
			protected List<MSCoverageDSPriv.Module.NamespaceTable.Class> clazz;

			/**
			 * Gets the value of the blocksCovered property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link Long }
			 *         
			 */
			public Long getBlocksCovered() {
				return blocksCovered;
			}

			/**
			 * Sets the value of the blocksCovered property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Long }
			 *            
			 */
			public void setBlocksCovered(Long value) {
				this.blocksCovered = value;
			}

			/**
			 * Gets the value of the blocksNotCovered property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link Long }
			 *         
			 */
			public Long getBlocksNotCovered() {
				return blocksNotCovered;
			}

			/**
			 * Sets the value of the blocksNotCovered property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Long }
			 *            
			 */
			public void setBlocksNotCovered(Long value) {
				this.blocksNotCovered = value;
			}

			/**
			 * Gets the value of the linesCovered property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link Long }
			 *         
			 */
			public Long getLinesCovered() {
				return linesCovered;
			}

			/**
			 * Sets the value of the linesCovered property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Long }
			 *            
			 */
			public void setLinesCovered(Long value) {
				this.linesCovered = value;
			}

			/**
			 * Gets the value of the linesNotCovered property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link Long }
			 *         
			 */
			public Long getLinesNotCovered() {
				return linesNotCovered;
			}

			/**
			 * Sets the value of the linesNotCovered property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Long }
			 *            
			 */
			public void setLinesNotCovered(Long value) {
				this.linesNotCovered = value;
			}

			/**
			 * Gets the value of the linesPartiallyCovered property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link Long }
			 *         
			 */
			public Long getLinesPartiallyCovered() {
				return linesPartiallyCovered;
			}

			/**
			 * Sets the value of the linesPartiallyCovered property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link Long }
			 *            
			 */
			public void setLinesPartiallyCovered(Long value) {
				this.linesPartiallyCovered = value;
			}

			/**
			 * Gets the value of the moduleName property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link String }
			 *         
			 */
			public String getModuleName() {
				return moduleName;
			}

			/**
			 * Sets the value of the moduleName property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link String }
			 *            
			 */
			public void setModuleName(String value) {
				this.moduleName = value;
			}

			/**
			 * Gets the value of the namespaceKeyName property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link String }
			 *         
			 */
			public String getNamespaceKeyName() {
				return namespaceKeyName;
			}

			/**
			 * Sets the value of the namespaceKeyName property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link String }
			 *            
			 */
			public void setNamespaceKeyName(String value) {
				this.namespaceKeyName = value;
			}

			/**
			 * Gets the value of the namespaceName property.
			 * 
			 * @return
			 *         possible object is
			 *         {@link String }
			 *         
			 */
			public String getNamespaceName() {
				return namespaceName;
			}

			/**
			 * Sets the value of the namespaceName property.
			 * 
			 * @param value
			 *            allowed object is
			 *            {@link String }
			 *            
			 */
			public void setNamespaceName(String value) {
				this.namespaceName = value;
			}

			/**
			 * Gets the value of the clazz property.
			 * 
			 * <p>
			 * This accessor method returns a reference to the live list,
			 * not a snapshot. Therefore any modification you make to the
			 * returned list will be present inside the JAXB object.
			 * This is why there is not a <CODE>set</CODE> method for the clazz property.
			 * 
			 * <p>
			 * For example, to add a new item, do as follows:
			 * <pre>
			 *    getClazz().add(newItem);
			 * </pre>
			 * 
			 * 
			 * <p>
			 * Objects of the following type(s) are allowed in the list
			 * {@link MSCoverageDSPriv.Module.NamespaceTable.Class }
			 * 
			 * 
			 */
			public List<MSCoverageDSPriv.Module.NamespaceTable.Class> getClazz() {
				if (clazz == null) {
					clazz = new ArrayList<MSCoverageDSPriv.Module.NamespaceTable.Class>();
				}
				return this.clazz;
			}

			/**
			 * <p>
			 * Java class for anonymous complex type.
			 * 
			 * <p>
			 * The following schema fragment specifies the expected content contained within this class.
			 * 
			 * <pre>
			 * &lt;complexType>
			 *   &lt;complexContent>
			 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
			 *       &lt;sequence>
			 *         &lt;element ref="{}ClassKeyName"/>
			 *         &lt;element ref="{}ClassName"/>
			 *         &lt;element ref="{}LinesCovered" minOccurs="0"/>
			 *         &lt;element ref="{}LinesNotCovered" minOccurs="0"/>
			 *         &lt;element ref="{}LinesPartiallyCovered" minOccurs="0"/>
			 *         &lt;element ref="{}BlocksCovered" minOccurs="0"/>
			 *         &lt;element ref="{}BlocksNotCovered" minOccurs="0"/>
			 *         &lt;element ref="{}NamespaceKeyName" minOccurs="0"/>
			 *         &lt;element ref="{}Method" maxOccurs="unbounded" minOccurs="0"/>
			 *       &lt;/sequence>
			 *     &lt;/restriction>
			 *   &lt;/complexContent>
			 * &lt;/complexType>
			 * </pre>
			 * 
			 * 
			 */
			@XmlAccessorType(XmlAccessType.FIELD)
			@XmlType(name = "", propOrder =
				{ "classKeyName", "className", "linesCovered", "linesNotCovered", "linesPartiallyCovered",
						"blocksCovered", "blocksNotCovered", "namespaceKeyName", "method" })
			public static class Class {

				@XmlElement(name = "ClassKeyName", required = true)
				protected String classKeyName;
				@XmlElement(name = "ClassName", required = true)
				protected String className;
				@XmlElement(name = "LinesCovered")
				@XmlSchemaType(name = "unsignedInt")
				protected Long linesCovered;
				@XmlElement(name = "LinesNotCovered")
				@XmlSchemaType(name = "unsignedInt")
				protected Long linesNotCovered;
				@XmlElement(name = "LinesPartiallyCovered")
				@XmlSchemaType(name = "unsignedInt")
				protected Long linesPartiallyCovered;
				@XmlElement(name = "BlocksCovered")
				@XmlSchemaType(name = "unsignedInt")
				protected Long blocksCovered;
				@XmlElement(name = "BlocksNotCovered")
				@XmlSchemaType(name = "unsignedInt")
				protected Long blocksNotCovered;
				@XmlElement(name = "NamespaceKeyName")
				protected String namespaceKeyName;
				@XmlElement(name = "Method")
				protected List<MSCoverageDSPriv.Module.NamespaceTable.Class.Method> method;

				/**
				 * Gets the value of the classKeyName property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link String }
				 *         
				 */
				public String getClassKeyName() {
					return classKeyName;
				}

				/**
				 * Sets the value of the classKeyName property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link String }
				 *            
				 */
				public void setClassKeyName(String value) {
					this.classKeyName = value;
				}

				/**
				 * Gets the value of the className property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link String }
				 *         
				 */
				public String getClassName() {
					return className;
				}

				/**
				 * Sets the value of the className property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link String }
				 *            
				 */
				public void setClassName(String value) {
					this.className = value;
				}

				/**
				 * Gets the value of the linesCovered property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link Long }
				 *         
				 */
				public Long getLinesCovered() {
					return linesCovered;
				}

				/**
				 * Sets the value of the linesCovered property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Long }
				 *            
				 */
				public void setLinesCovered(Long value) {
					this.linesCovered = value;
				}

				/**
				 * Gets the value of the linesNotCovered property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link Long }
				 *         
				 */
				public Long getLinesNotCovered() {
					return linesNotCovered;
				}

				/**
				 * Sets the value of the linesNotCovered property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Long }
				 *            
				 */
				public void setLinesNotCovered(Long value) {
					this.linesNotCovered = value;
				}

				/**
				 * Gets the value of the linesPartiallyCovered property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link Long }
				 *         
				 */
				public Long getLinesPartiallyCovered() {
					return linesPartiallyCovered;
				}

				/**
				 * Sets the value of the linesPartiallyCovered property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Long }
				 *            
				 */
				public void setLinesPartiallyCovered(Long value) {
					this.linesPartiallyCovered = value;
				}

				/**
				 * Gets the value of the blocksCovered property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link Long }
				 *         
				 */
				public Long getBlocksCovered() {
					return blocksCovered;
				}

				/**
				 * Sets the value of the blocksCovered property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Long }
				 *            
				 */
				public void setBlocksCovered(Long value) {
					this.blocksCovered = value;
				}

				/**
				 * Gets the value of the blocksNotCovered property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link Long }
				 *         
				 */
				public Long getBlocksNotCovered() {
					return blocksNotCovered;
				}

				/**
				 * Sets the value of the blocksNotCovered property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link Long }
				 *            
				 */
				public void setBlocksNotCovered(Long value) {
					this.blocksNotCovered = value;
				}

				/**
				 * Gets the value of the namespaceKeyName property.
				 * 
				 * @return
				 *         possible object is
				 *         {@link String }
				 *         
				 */
				public String getNamespaceKeyName() {
					return namespaceKeyName;
				}

				/**
				 * Sets the value of the namespaceKeyName property.
				 * 
				 * @param value
				 *            allowed object is
				 *            {@link String }
				 *            
				 */
				public void setNamespaceKeyName(String value) {
					this.namespaceKeyName = value;
				}

				/**
				 * Gets the value of the method property.
				 * 
				 * <p>
				 * This accessor method returns a reference to the live list,
				 * not a snapshot. Therefore any modification you make to the
				 * returned list will be present inside the JAXB object.
				 * This is why there is not a <CODE>set</CODE> method for the method property.
				 * 
				 * <p>
				 * For example, to add a new item, do as follows:
				 * <pre>
				 *    getMethod().add(newItem);
				 * </pre>
				 * 
				 * 
				 * <p>
				 * Objects of the following type(s) are allowed in the list
				 * {@link MSCoverageDSPriv.Module.NamespaceTable.Class.Method }
				 * 
				 * 
				 */
				public List<MSCoverageDSPriv.Module.NamespaceTable.Class.Method> getMethod() {
					if (method == null) {
						method = new ArrayList<MSCoverageDSPriv.Module.NamespaceTable.Class.Method>();
					}
					return this.method;
				}

				/**
				 * <p>
				 * Java class for anonymous complex type.
				 * 
				 * <p>
				 * The following schema fragment specifies the expected content contained within this class.
				 * 
				 * <pre>
				 * &lt;complexType>
				 *   &lt;complexContent>
				 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
				 *       &lt;sequence>
				 *         &lt;element ref="{}MethodKeyName"/>
				 *         &lt;element ref="{}MethodName"/>
				 *         &lt;element ref="{}MethodFullName" minOccurs="0"/>
				 *         &lt;element ref="{}LinesCovered" minOccurs="0"/>
				 *         &lt;element ref="{}LinesPartiallyCovered" minOccurs="0"/>
				 *         &lt;element ref="{}LinesNotCovered" minOccurs="0"/>
				 *         &lt;element ref="{}BlocksCovered" minOccurs="0"/>
				 *         &lt;element ref="{}BlocksNotCovered" minOccurs="0"/>
				 *         &lt;element ref="{}Lines" maxOccurs="unbounded" minOccurs="0"/>
				 *       &lt;/sequence>
				 *     &lt;/restriction>
				 *   &lt;/complexContent>
				 * &lt;/complexType>
				 * </pre>
				 * 
				 * 
				 */
				@XmlAccessorType(XmlAccessType.FIELD)
				@XmlType(name = "", propOrder =
					{ "methodKeyName", "methodName", "methodFullName", "linesCovered", "linesPartiallyCovered",
							"linesNotCovered", "blocksCovered", "blocksNotCovered", "lines" })
				public static class Method {

					@XmlElement(name = "MethodKeyName", required = true)
					protected String methodKeyName;
					@XmlElement(name = "MethodName", required = true)
					protected String methodName;
					@XmlElement(name = "MethodFullName")
					protected String methodFullName;
					@XmlElement(name = "LinesCovered")
					@XmlSchemaType(name = "unsignedInt")
					protected Long linesCovered;
					@XmlElement(name = "LinesPartiallyCovered")
					@XmlSchemaType(name = "unsignedInt")
					protected Long linesPartiallyCovered;
					@XmlElement(name = "LinesNotCovered")
					@XmlSchemaType(name = "unsignedInt")
					protected Long linesNotCovered;
					@XmlElement(name = "BlocksCovered")
					@XmlSchemaType(name = "unsignedInt")
					protected Long blocksCovered;
					@XmlElement(name = "BlocksNotCovered")
					@XmlSchemaType(name = "unsignedInt")
					protected Long blocksNotCovered;
					@XmlElement(name = "Lines")
					protected List<MSCoverageDSPriv.Module.NamespaceTable.Class.Method.Lines> lines;

					/**
					 * Gets the value of the methodKeyName property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link String }
					 *         
					 */
					public String getMethodKeyName() {
						return methodKeyName;
					}

					/**
					 * Sets the value of the methodKeyName property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link String }
					 *            
					 */
					public void setMethodKeyName(String value) {
						this.methodKeyName = value;
					}

					/**
					 * Gets the value of the methodName property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link String }
					 *         
					 */
					public String getMethodName() {
						return methodName;
					}

					/**
					 * Sets the value of the methodName property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link String }
					 *            
					 */
					public void setMethodName(String value) {
						this.methodName = value;
					}

					/**
					 * Gets the value of the methodFullName property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link String }
					 *         
					 */
					public String getMethodFullName() {
						return methodFullName;
					}

					/**
					 * Sets the value of the methodFullName property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link String }
					 *            
					 */
					public void setMethodFullName(String value) {
						this.methodFullName = value;
					}

					/**
					 * Gets the value of the linesCovered property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link Long }
					 *         
					 */
					public Long getLinesCovered() {
						return linesCovered;
					}

					/**
					 * Sets the value of the linesCovered property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Long }
					 *            
					 */
					public void setLinesCovered(Long value) {
						this.linesCovered = value;
					}

					/**
					 * Gets the value of the linesPartiallyCovered property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link Long }
					 *         
					 */
					public Long getLinesPartiallyCovered() {
						return linesPartiallyCovered;
					}

					/**
					 * Sets the value of the linesPartiallyCovered property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Long }
					 *            
					 */
					public void setLinesPartiallyCovered(Long value) {
						this.linesPartiallyCovered = value;
					}

					/**
					 * Gets the value of the linesNotCovered property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link Long }
					 *         
					 */
					public Long getLinesNotCovered() {
						return linesNotCovered;
					}

					/**
					 * Sets the value of the linesNotCovered property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Long }
					 *            
					 */
					public void setLinesNotCovered(Long value) {
						this.linesNotCovered = value;
					}

					/**
					 * Gets the value of the blocksCovered property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link Long }
					 *         
					 */
					public Long getBlocksCovered() {
						return blocksCovered;
					}

					/**
					 * Sets the value of the blocksCovered property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Long }
					 *            
					 */
					public void setBlocksCovered(Long value) {
						this.blocksCovered = value;
					}

					/**
					 * Gets the value of the blocksNotCovered property.
					 * 
					 * @return
					 *         possible object is
					 *         {@link Long }
					 *         
					 */
					public Long getBlocksNotCovered() {
						return blocksNotCovered;
					}

					/**
					 * Sets the value of the blocksNotCovered property.
					 * 
					 * @param value
					 *            allowed object is
					 *            {@link Long }
					 *            
					 */
					public void setBlocksNotCovered(Long value) {
						this.blocksNotCovered = value;
					}

					/**
					 * Gets the value of the lines property.
					 * 
					 * <p>
					 * This accessor method returns a reference to the live list,
					 * not a snapshot. Therefore any modification you make to the
					 * returned list will be present inside the JAXB object.
					 * This is why there is not a <CODE>set</CODE> method for the lines property.
					 * 
					 * <p>
					 * For example, to add a new item, do as follows:
					 * <pre>
					 *    getLines().add(newItem);
					 * </pre>
					 * 
					 * 
					 * <p>
					 * Objects of the following type(s) are allowed in the list
					 * {@link MSCoverageDSPriv.Module.NamespaceTable.Class.Method.Lines }
					 * 
					 * 
					 */
					public List<MSCoverageDSPriv.Module.NamespaceTable.Class.Method.Lines> getLines() {
						if (lines == null) {
							lines = new ArrayList<MSCoverageDSPriv.Module.NamespaceTable.Class.Method.Lines>();
						}
						return this.lines;
					}

					/**
					 * <p>
					 * Java class for anonymous complex type.
					 * 
					 * <p>
					 * The following schema fragment specifies the expected content contained within this class.
					 * 
					 * <pre>
					 * &lt;complexType>
					 *   &lt;complexContent>
					 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
					 *       &lt;sequence>
					 *         &lt;element ref="{}LnStart"/>
					 *         &lt;element ref="{}ColStart"/>
					 *         &lt;element ref="{}LnEnd"/>
					 *         &lt;element ref="{}ColEnd"/>
					 *         &lt;element ref="{}Coverage"/>
					 *         &lt;element ref="{}SourceFileID"/>
					 *         &lt;element ref="{}LineID"/>
					 *       &lt;/sequence>
					 *     &lt;/restriction>
					 *   &lt;/complexContent>
					 * &lt;/complexType>
					 * </pre>
					 * 
					 * 
					 */
					@XmlAccessorType(XmlAccessType.FIELD)
					@XmlType(name = "", propOrder =
						{ "lnStart", "colStart", "lnEnd", "colEnd", "coverage", "sourceFileID", "lineID" })
					public static class Lines {

						@XmlElement(name = "LnStart")
						@XmlSchemaType(name = "unsignedInt")
						protected long lnStart;
						@XmlElement(name = "ColStart")
						@XmlSchemaType(name = "unsignedInt")
						protected long colStart;
						@XmlElement(name = "LnEnd")
						@XmlSchemaType(name = "unsignedInt")
						protected long lnEnd;
						@XmlElement(name = "ColEnd")
						@XmlSchemaType(name = "unsignedInt")
						protected long colEnd;
						@XmlElement(name = "Coverage")
						@XmlSchemaType(name = "unsignedInt")
						protected long coverage;
						@XmlElement(name = "SourceFileID")
						@XmlSchemaType(name = "unsignedInt")
						protected long sourceFileID;
						@XmlElement(name = "LineID")
						@XmlSchemaType(name = "unsignedInt")
						protected long lineID;

						/**
						 * Gets the value of the lnStart property.
						 * 
						 */
						public long getLnStart() {
							return lnStart;
						}

						/**
						 * Sets the value of the lnStart property.
						 * 
						 */
						public void setLnStart(long value) {
							this.lnStart = value;
						}

						/**
						 * Gets the value of the colStart property.
						 * 
						 */
						public long getColStart() {
							return colStart;
						}

						/**
						 * Sets the value of the colStart property.
						 * 
						 */
						public void setColStart(long value) {
							this.colStart = value;
						}

						/**
						 * Gets the value of the lnEnd property.
						 * 
						 */
						public long getLnEnd() {
							return lnEnd;
						}

						/**
						 * Sets the value of the lnEnd property.
						 * 
						 */
						public void setLnEnd(long value) {
							this.lnEnd = value;
						}

						/**
						 * Gets the value of the colEnd property.
						 * 
						 */
						public long getColEnd() {
							return colEnd;
						}

						/**
						 * Sets the value of the colEnd property.
						 * 
						 */
						public void setColEnd(long value) {
							this.colEnd = value;
						}

						/**
						 * Gets the value of the coverage property.
						 * 
						 */
						public long getCoverage() {
							return coverage;
						}

						/**
						 * Sets the value of the coverage property.
						 * 
						 */
						public void setCoverage(long value) {
							this.coverage = value;
						}

						/**
						 * Gets the value of the sourceFileID property.
						 * 
						 */
						public long getSourceFileID() {
							return sourceFileID;
						}

						/**
						 * Sets the value of the sourceFileID property.
						 * 
						 */
						public void setSourceFileID(long value) {
							this.sourceFileID = value;
						}

						/**
						 * Gets the value of the lineID property.
						 * 
						 */
						public long getLineID() {
							return lineID;
						}

						/**
						 * Sets the value of the lineID property.
						 * 
						 */
						public void setLineID(long value) {
							this.lineID = value;
						}

					}

				}

			}

		}

	}

	/**
	 * <p>
	 * Java class for anonymous complex type.
	 * 
	 * <p>
	 * The following schema fragment specifies the expected content contained within this class.
	 * 
	 * <pre>
	 * &lt;complexType>
	 *   &lt;complexContent>
	 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
	 *       &lt;sequence>
	 *         &lt;element ref="{}SourceFileID"/>
	 *         &lt;element ref="{}SourceFileName"/>
	 *       &lt;/sequence>
	 *     &lt;/restriction>
	 *   &lt;/complexContent>
	 * &lt;/complexType>
	 * </pre>
	 * 
	 * 
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder =
		{ "sourceFileID", "sourceFileName" })
	public static class SourceFileNames {

		@XmlElement(name = "SourceFileID")
		@XmlSchemaType(name = "unsignedInt")
		protected long sourceFileID;
		@XmlElement(name = "SourceFileName", required = true)
		protected String sourceFileName;

		/**
		 * Gets the value of the sourceFileID property.
		 * 
		 */
		public long getSourceFileID() {
			return sourceFileID;
		}

		/**
		 * Sets the value of the sourceFileID property.
		 * 
		 */
		public void setSourceFileID(long value) {
			this.sourceFileID = value;
		}

		/**
		 * Gets the value of the sourceFileName property.
		 * 
		 * @return
		 *         possible object is
		 *         {@link String }
		 *         
		 */
		public String getSourceFileName() {
			return sourceFileName;
		}

		/**
		 * Sets the value of the sourceFileName property.
		 * 
		 * @param value
		 *            allowed object is
		 *            {@link String }
		 *            
		 */
		public void setSourceFileName(String value) {
			this.sourceFileName = value;
		}

	}

}
