package com.ibm.rsaz.analysis.codereview.java.ui.internal.actions;

import com.ibm.rsaz.analysis.codereview.java.CodeReviewResource;
import com.ibm.rsaz.analysis.codereview.java.ast.ASTHelper;
import com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix;
import com.ibm.rsaz.analysis.core.AnalysisConstants;

import java.util.List;

import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.BlockComment;
import org.eclipse.jdt.core.dom.Comment;
import org.eclipse.jdt.core.dom.LineComment;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.rewrite.ASTRewrite;
import org.eclipse.jface.text.IDocument;
import org.eclipse.text.edits.MultiTextEdit;
import org.eclipse.text.edits.TextEdit;

/**
 * Quick Fix used when an 'Ignore' action occurs.  This
 * fix simply adds the ignore comment to the file.
 *
 */
public class IgnoreActionQuickFix extends JavaCodeReviewQuickFix {
	
	private static final String COMMENT = "//";
	private CodeReviewResource resource = null;
	
	/**
	 * The resource supplies the comments and source read below, so it must be the file of the
	 * result being fixed.
	 */
	public IgnoreActionQuickFix(CodeReviewResource resource, String ruleId) {
		super();
		this.resource = resource;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#fixCodeReviewResult(org.eclipse.jdt.core.dom.ASTNode, org.eclipse.jface.text.IDocument)
	 */
	@Override
	public TextEdit fixCodeReviewResult(ASTNode node, IDocument docToChange) {
		// Used only to pick the AST that the rewrite is made on.
		ASTNode enclosingClass = getEnclosingClass(node);
		
		// search up the tree until we find a node that is a statement or declaration
		ASTNode parent = node;
		// Climb to the nearest statement or declaration, so the tag goes above the whole of it; in
		// an enum constant, above the constant itself.
		while (parent != null && !ASTHelper.isStatement(parent) &&
				parent.getNodeType() != ASTNode.METHOD_DECLARATION &&
				parent.getNodeType() != ASTNode.TYPE_DECLARATION &&
				parent.getNodeType() != ASTNode.ENUM_DECLARATION &&
				parent.getNodeType() != ASTNode.ENUM_CONSTANT_DECLARATION &&
				parent.getNodeType() != ASTNode.ANNOTATION_TYPE_DECLARATION &&
				parent.getNodeType() != ASTNode.ANNOTATION_TYPE_MEMBER_DECLARATION &&
				parent.getNodeType() != ASTNode.FIELD_DECLARATION &&
				parent.getNodeType() != ASTNode.IMPORT_DECLARATION &&
				parent.getNodeType() != ASTNode.PACKAGE_DECLARATION) 
		{
			parent = parent.getParent();
		} 
		AST ast = null;
		// All three belong to the same tree; the class's AST is tried first.
		if (enclosingClass != null) {
			ast = enclosingClass.getAST();
		} else if (parent != null) {
			ast = parent.getAST();
		} else {
			ast = node.getAST();
		}
		ASTRewrite rewriter = ASTRewrite.create(ast);
		// is the previous line an ignore comment?
		boolean foundIgnoreTag = false,  done = false;
		String preComment = "";
		String trailingComment = ""; 
		// Comments come in source order, so the loop can stop at the first line comment past the
		// node's last line.
		List<Comment> comments = resource.getResourceCompUnit().getCommentList();
		if (comments.size() > 0) {
			int nodeLineStart = resource.getResourceCompUnit().getLineNumber(parent.getStartPosition()) ; 
			int nodeLineEnd = resource.getResourceCompUnit().getLineNumber(parent.getStartPosition() + parent.getLength()); 
			int size = comments.size();
			for (int iCtr = 0; iCtr < size && !done; iCtr++) {
				Comment c = comments.get(iCtr);	
				if (c.getNodeType() == ASTNode.LINE_COMMENT) {
					LineComment lc = (LineComment) c;
					int line = resource.getResourceCompUnit().getLineNumber(lc.getStartPosition());
					// A line comment on the line just above the node is either the tag, which
					// leaves nothing to do, or a comment to keep.
					if (line == nodeLineStart - 1) {
						String comment = resource.getASTNodeAsString(lc);
						int index = comment.indexOf("$ANALYSIS-IGNORE");
						// ASTRewrite replaces the node's extended range, which takes in the
						// comments right above it, so those comments are written back before the
						// tag.
						if (index != -1) {
							foundIgnoreTag = true;
							done = true;
						} else {
							// recombine preceding comments...if necessary
							preComment = unravelComments(comments, iCtr, line);
						}
					} else if (line > nodeLineEnd) {
						done = true;
					} else if (line == nodeLineEnd) {
						trailingComment = resource.getASTNodeAsString(lc);
					}
				} else if (c.getNodeType() == ASTNode.BLOCK_COMMENT) {
					BlockComment bc = (BlockComment) c;
					int line = resource.getResourceCompUnit().getLineNumber(bc.getStartPosition());
					if (line == nodeLineEnd) {
						trailingComment = resource.getASTNodeAsString(bc);
					}
				}
			}
		} 

		TextEdit edits = new MultiTextEdit();
		if (foundIgnoreTag == false)
		{
			//	add the ignore tag here
			StringBuffer sb = new StringBuffer(preComment);
			String indent =  getIndentation(parent);
			// For example, "\t  " splits into tabs "\t" and spaces "  "; the order in which they
			// were mixed is lost.
			String spaces = indent.replace("\t", "");
			String tabs = indent.replace(" ", "");
			int tabWidth = getTabWidth(resource.getICompilationUnit().getJavaProject());
			
			// The text is built as preComment, then the tag, then the node text, then spaces and
			// the trailing comment.
			addAdjustedIgnoreComment(sb, tabs, spaces, tabWidth);
			addAdjustedNodeString(sb, tabs, spaces, tabWidth, parent);
			sb.append(spaces);
			sb.append(trailingComment);

			// The placeholder replaces the node with the built text; LINE_COMMENT only gives the
			// placeholder its node kind.
			rewriter.replace(parent, rewriter.createStringPlaceholder(sb.toString(), ASTNode.LINE_COMMENT), null);
		
			// apply the rewrite and record edits...
			edits.addChild(rewriter.rewriteAST(docToChange, null));
		}
		// The edit is empty when the tag is already in place.
		return edits;
	}

	/**
	 * Collects the line comments on the lines directly above the node.
	 * @param comments
	 * @param iCtr
	 * @param line
	 */
	private String unravelComments(List<Comment> comments, int iCtr, int line) {
		
		StringBuffer sb = new StringBuffer();
		// Loop back to see if there are line comments before node
		if (iCtr >= 0) {
			Comment c = comments.get(iCtr);
			boolean done = false;
			while (!done && iCtr >= 0 && iCtr < comments.size() && c instanceof LineComment) {
				LineComment lc = (LineComment) c;
				int testLine = resource.getResourceCompUnit().getLineNumber(lc.getStartPosition());
				if (testLine == line) {
					// is comment on line alone?  If so keep comment
					if (isCommentAlone(lc.getStartPosition())) {
						String comment = resource.getASTNodeAsString(lc);
						sb.insert(0, comment + AnalysisConstants.LINE_SEPARATOR);
						
						// Decrement line and index to process next comment.
						// The index is always decremented,
						// but the next comment is only fetched while the index is in range
						line--;
						if (--iCtr >= 0 && iCtr < comments.size()) {
							c = comments.get(iCtr);
						}
					} else {
						// comment is at end of line with code
						// associated to code and not the node
						done = true;
					}
				} else {
					// stop processing at the first comment
					// that is not on the expected line
					done = true;
				}
			}
		}
		
		return sb.toString();	
	}

	/**
	 * Test to see if a comment is the only token on a line
	 * @param commentPos comment position
	 * @return boolean true if alone on line
	 * 
	 */
	private boolean isCommentAlone(int commentPos) {
		boolean result;
		ICompilationUnit cu = resource.getICompilationUnit();
		try {
			String source = cu.getSource();
			source = source.substring(0, commentPos);
			// remove all up to end of previous line
			int endOfPrevLine = source.lastIndexOf('\n');
			source = source.substring(endOfPrevLine);
			// remove the spaces, tabs, \n, & \r characters
			source = source.replaceAll(" ", "");
			source = source.replaceAll("\\t", "");
			source = source.replaceAll("\\n", "");
			source = source.replaceAll("\\r", "");
			// if nothing remains then only blanks were before the comment
			result = (source.length() == 0);	
		} catch (Exception e) {
			// if there was a problem then assume alone
			result = true;
		}
		return result;
	}

	/**
	 * Get the enclosing class of this node, if any
	 * @param node
	 * @return ASTNode enclosing class declaration
	 */
	private ASTNode getEnclosingClass(ASTNode node) {
		ASTNode currentNode = node;
		while (currentNode != null && 
				(currentNode.getNodeType() != ASTNode.TYPE_DECLARATION && 
				currentNode.getNodeType() != ASTNode.ANONYMOUS_CLASS_DECLARATION))
		{
			currentNode = currentNode.getParent();
		}
		return currentNode;
	}

	/**
	 * Get the indentation of the node passed in, in the form of 
	 * tabs and blanks.
	 * @param node
	 * @return String indentation string
	 */
	private String getIndentation(ASTNode node) {
		String adjustment = "";

		String sourceCode = resource.getSourceCode();
		int start = node.getStartPosition();
		String temp = sourceCode.substring(0, start);
		int index = temp.lastIndexOf("\n");
		adjustment = sourceCode.substring(index+1, start);
		String s;
		boolean foundNonSpace = false;
		for (int i = 0; i < adjustment.length() && !foundNonSpace; i++) {
			s = adjustment.substring(i, i+1);
			if (!s.equals("\t") && !s.equals(" ")) {
				adjustment = adjustment.substring(0, i);
				foundNonSpace = true;
			}
		}
		return adjustment;
	}
	
	/**
	 * Handle indentation for the ignore comment
	 * @param sb	The string buffer
	 * @param tabs	The tab settings
	 * @param spaces	The space settings
	 */
	private void addAdjustedIgnoreComment(StringBuffer sb, String tabs, String spaces, int tabWidth)
	{
		// Text at the start of the placeholder follows the node's existing indentation, so only a
		// tag that comes after kept comments needs spaces of its own.
		if (!(sb.toString().equals(""))) {
			addSpaceString(sb, spaces, tabWidth); 
		}
		
		/** Add the ignore tag comment */
		sb.append(COMMENT).append("$ANALYSIS-IGNORE").append(AnalysisConstants.LINE_SEPARATOR);
	}
	
	/**
	 * Handle indentation for the ast node string.
	 * @param sb	The string buffer
	 * @param tabs	Tab settings
	 * @param spaces	Space settings
	 * @param node	The node to be modified
	 */
	private void addAdjustedNodeString(StringBuffer sb, String tabs, String spaces, int tabWidth, ASTNode node)
	{
		String sourceCode = resource.getSourceCode();
		/**
		 * Handle a missing node
		 */
		if (node == null) {
			sb.append(sourceCode);
		}
		/**
		 * Handle a Method Declaration node
		 */
		String result = "";
		// A method's text spans many lines, and each one is re-indented here.
		if (node instanceof MethodDeclaration) {
			int start = node.getStartPosition();
			int end = start + node.getLength();
			result = sourceCode.substring(start, end);
			// AST node doesn't keep track of indentation for every line within the method definition,
			// so apply new indentation to each line
			int spaceCount = (int) (tabWidth * Math.floor(spaces.length() / tabWidth)); // number of tab positions the spaces represent
			String extraSpaces = getStringBuffer(" ", spaces.length() - spaceCount).toString();
			result = extraSpaces.concat(result); // add spaces left over in the spaces that go with number of tabs
			// Tabs become spaces, then the node's own indentation is cut from each later line for
			// the rewrite to add back. For example, for a method at one tab with width 4,
			// "\n\t\treturn null;" becomes "\n    return null;".
			result = result.replace("\t", getStringBuffer(" ", tabWidth));  // replace tabs with no of spaces that each tab would represent
			result = result.replace("\n" + getStringBuffer(" ", tabs.length() * tabWidth) , "\n");
			String removeSpaceString = getStringBuffer(" ", spaceCount).toString();
			result = result.replace("\n" + removeSpaceString , "\n");
			
			sb.append(result);
		} else {
			/**
			 * Handle any other node
			 */
			addSpaceString(sb,spaces,tabWidth);
			sb.append(getASTNodeAsString(node));
		}
	}
	
	private void addSpaceString(StringBuffer sb, String spaces, int tabWidth) {
		// Fewer spaces than one tab width are kept as they are. Otherwise only the remainder past
		// whole tab stops is added, since later lines get the whole stops from the rewrite; for
		// example, 10 spaces at width 4 give 2.
		if (spaces.length() < tabWidth) {
			sb.append(spaces);
		} else {
			int spaceCount = (int) (tabWidth * Math.floor(spaces.length() / tabWidth)); // number of tab positions the spaces represent
			sb.append(getStringBuffer(" ", spaces.length() - spaceCount)); // left over spaces are appended.
		}

	}
	
	/**
	 * Repeats s length times; a length of zero or less gives an empty buffer.
	 */
	private StringBuffer getStringBuffer(String s, int length) {
		
		StringBuffer returnValue = new StringBuffer("");
		int index = 0;
		while (index < length) {
			returnValue.append(s);
			index++;
		}
		return returnValue;
	}
	
	/**
	 * Uses the indentation size when the formatter indents with spaces and the tab size otherwise,
	 * or 4 when the option is not a number.
	 */
	private int getTabWidth(IJavaProject project) {
		int value;
		if (JavaCore.SPACE.equals(getCoreOption(project, JavaCore.FORMATTER_TAB_CHAR))) {
			value =  getCoreOption(project, "org.eclipse.jdt.core.formatter.indentation.size", 4);
		} else {
			value =  getCoreOption(project, JavaCore.FORMATTER_TAB_SIZE, 4);
		}
		return value;
	}

	private int getCoreOption(IJavaProject project, String key, int def) {
		try {
			// parseInt also throws NumberFormatException on null, so a missing option gives def
			// too.
			return Integer.parseInt(getCoreOption(project, key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private String getCoreOption(IJavaProject project, String key) {
		if (project == null) {
			return JavaCore.getOption(key);
		}
		// true lets the project fall back to the workspace value; with no project, the workspace
		// value is read directly.
		return project.getOption(key, true);
	}

	/* (non-Javadoc)
	 * @see com.ibm.rsaz.analysis.codereview.java.ui.quickfix.JavaCodeReviewQuickFix#hideResultOnly()
	 */
	@Override
	protected boolean hideResultOnly() {
		return true;
	}

}
